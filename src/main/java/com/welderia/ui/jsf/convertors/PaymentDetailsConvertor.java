package com.welderia.ui.jsf.convertors;

import com.welderia.database.tables.PaymentDetails;
import com.welderia.ui.jsf.beans.DuesManagementBean;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * JSF converter between a payment's id and that same payment object in the dues bean's listed
 * payments, so that a selection of listed payments (paymentDetailsCheckBoxList) holds the listed
 * objects themselves.
 */
public class PaymentDetailsConvertor implements Converter {

	public Object getAsObject(FacesContext context, UIComponent component, String input) {
		if (input != null && DuesManagementBean.getDueManagementBeanInstance().getPaymentDetailsList() != null) {
			for (PaymentDetails payment : DuesManagementBean.getDueManagementBeanInstance().getPaymentDetailsList()) {
				if (input.equals(Integer.toString(payment.getId()))) {
					return payment;
				}
			}
		}
		return null;
	}

	public String getAsString(FacesContext context, UIComponent component, Object input) {
		return input instanceof PaymentDetails ? Integer.toString(((PaymentDetails) input).getId()) : "";
	}
}
