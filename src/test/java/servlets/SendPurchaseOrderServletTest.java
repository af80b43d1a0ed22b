package servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import javax.jms.Connection;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;

import purchaseorder.PurchaseOrder;

public class SendPurchaseOrderServletTest {

	private final Queue queue = new ActiveMQQueue("test");

	private String get(ActiveMQConnectionFactory factory) throws Exception {
		SendPurchaseOrderServlet servlet = new SendPurchaseOrderServlet();
		for (Field field : SendPurchaseOrderServlet.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.getName().equals("factory")) field.set(servlet, factory);
			if (field.getName().equals("myQueue")) field.set(servlet, queue);
		}
		StringWriter page = new StringWriter();
		HttpServletResponse response = mock(HttpServletResponse.class);
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		servlet.doGet(null, response);
		return page.toString().trim();
	}

	@Test
	public void sendsThePurchaseOrder() throws Exception {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://test?broker.persistent=false");
		factory.setTrustAllPackages(true);
		Connection connection = factory.createConnection();
		connection.start();
		assertTrue(get(factory).endsWith("<p>All done, cleaning up...</p>"));
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		ObjectMessage message = (ObjectMessage) session.createConsumer(queue).receive(5000);
		assertEquals(1345, ((PurchaseOrder) message.getObject()).getPoNumber());
		connection.close();
	}

	@Test
	public void stopsWhenTheConnectionFails() throws Exception {
		assertEquals("<p>Creating connection...</p>", get(new ActiveMQConnectionFactory("vm://none?create=false")));
	}

}
