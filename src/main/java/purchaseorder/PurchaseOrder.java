/*
 * Serializable bean for a purchase order's number and date; the date has a setter but no getter,
 * so it cannot be read back.
 */
package purchaseorder;

import java.io.Serializable;
import java.util.Date;

public class PurchaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private int poNumber;
	private Date poDate;

	public int getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(int poNumber) {
		this.poNumber = poNumber;
	}

	public void setPoDate(Date poDate) {
		this.poDate = poDate;
	}

}
