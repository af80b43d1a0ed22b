/*
 * On each GET, sends a purchase order with a fixed number and the current date as an object
 * message to a container-injected JMS queue, writing an HTML progress line before each step. A
 * connection is opened per request and closed in the finally block even when a step fails.
 */
package servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.annotation.Resource;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import purchaseorder.PurchaseOrder;

@WebServlet("/SendPurchaseOrderServlet")
public class SendPurchaseOrderServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Resource(mappedName = "java:/RemoteConnectionFactory")
	private QueueConnectionFactory factory;
	
	@Resource(mappedName = "java:/queue/test")
	private Queue myQueue;
	
    public SendPurchaseOrderServlet() {
        super();
    }

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();

		QueueConnection connection = null;
		// Send the message!
		try {
			// Connect!
			out.println("<p>Creating connection...</p>");
			connection = factory.createQueueConnection();
			connection.start();

			// Creates a session
			out.println("<p>Establishing a session...</p>");
			// Non-transacted with auto-acknowledge, so the send takes effect without a commit.
			QueueSession session = connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			// Create a message
			out.println("<p>Creating the message...</p>");
			PurchaseOrder po = new PurchaseOrder();
			po.setPoNumber(1345);
			po.setPoDate(new Date());
			ObjectMessage msg = session.createObjectMessage(po);
			
			// Send the message
			out.println("<p>Sending the message...</p>");
			QueueSender sender = session.createSender(myQueue);
			sender.send(msg);
			
			// Clean up!
			out.println("<p>All done, cleaning up...</p>");
			connection.close();
			
		} catch (JMSException e) {
			// A JMS failure only prints a stack trace, and the page shows the progress lines
			// written so far.
			e.printStackTrace();
		} finally {
			try {
				// The connection is still null if createQueueConnection threw, so there is nothing
				// to close.
				if (connection != null) connection.close();
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}

}
