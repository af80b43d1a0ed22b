/*
 * Drives the servlet's doGet directly: reflection injects a connection factory and queue, a mocked
 * response captures the HTML page, and the tests check either the queued message or the connection
 * cleanup after a JMS failure.
 */
package servlets;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.*;
import java.lang.reflect.Field;

import javax.jms.*;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;

import purchaseorder.PurchaseOrder;

public class SendPurchaseOrderServletTest {

	private final Queue queue = new ActiveMQQueue("test");

	private String get(QueueConnectionFactory factory) throws Exception {
		SendPurchaseOrderServlet servlet = new SendPurchaseOrderServlet();
		for (Field field : SendPurchaseOrderServlet.class.getDeclaredFields()) {
			field.setAccessible(true);
			// Fields are matched by name, so renaming factory or myQueue in the servlet leaves
			// them unset without any error.
			if (field.getName().equals("factory")) field.set(servlet, factory);
			if (field.getName().equals("myQueue")) field.set(servlet, queue);
		}
		StringWriter page = new StringWriter();
		HttpServletResponse response = mock(HttpServletResponse.class);
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		// The request is null, so this works only while doGet never reads it.
		servlet.doGet(null, response);
		return page.toString().trim();
	}

	@Test
	public void sendsThePurchaseOrder() throws Exception {
		// In-memory vm broker; trusting all packages lets the ObjectMessage body deserialize into
		// PurchaseOrder.
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://test?broker.persistent=false&jms.trustAllPackages=true");
		Connection connection = factory.createConnection();
		// Started so the consumer below can receive the queued message.
		connection.start();
		assertTrue(get(factory).endsWith("<p>All done, cleaning up...</p>"));
		Message message = connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(queue).receive(5000);
		assertEquals(1345, message.getBody(PurchaseOrder.class).getPoNumber());
	}

	@Test
	public void stopsAndClosesTheConnectionWhenJmsFails() throws Exception {
		// With create=false no broker exists, so connecting fails and the page holds only its
		// first step.
		assertEquals("<p>Creating connection...</p>", get(new ActiveMQConnectionFactory("vm://none?create=false")));
		// Deep stubs return the same mock connection here as inside the servlet.
		QueueConnectionFactory factory = mock(QueueConnectionFactory.class, RETURNS_DEEP_STUBS);
		QueueConnection connection = factory.createQueueConnection();
		when(connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE)).thenThrow(JMSException.class);
		get(factory);
		verify(connection).close();
	}

}
