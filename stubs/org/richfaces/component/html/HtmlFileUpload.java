package org.richfaces.component.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

/**
 * Stand-in for RichFaces 3.3's rich:fileUpload component, which no registry serves. It renders a
 * plain file input; when its multipart form is submitted with a file, the file reaches the
 * fileUploadListener method as an UploadEvent whose UploadItem holds the bytes, name, size and
 * content type.
 */
public class HtmlFileUpload extends UIComponentBase {

	public String getFamily() {
		return "org.richfaces.FileUpload";
	}

	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("input", this);
		writer.writeAttribute("type", "file", null);
		writer.writeAttribute("id", getClientId(context), null);
		writer.writeAttribute("name", getClientId(context), null);
		writer.endElement("input");
	}

	public void decode(FacesContext context) {
		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
		String contentType = request.getContentType();
		if (contentType == null || !contentType.startsWith("multipart/")) {
			return;
		}
		try {
			Part part = request.getPart(getClientId(context));
			if (part == null || part.getSize() == 0) {
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = part.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			UploadItem item = new UploadItem(part.getSubmittedFileName(), (int) part.getSize(),
					part.getContentType(), bytes.toByteArray());
			queueEvent(new UploadEvent(this, Collections.singletonList(item)));
		} catch (IOException e) {
			throw new FacesException(e);
		} catch (ServletException e) {
			throw new FacesException(e);
		}
	}

	public void broadcast(FacesEvent event) throws AbortProcessingException {
		super.broadcast(event);
		invokeListener(this, "fileUploadListener", UploadEvent.class, event);
	}

	/**
	 * Calls the listener method that the component's attribute names with the event, when the
	 * event is of the listener's type (also for the tree stand-in).
	 */
	static void invokeListener(UIComponent component, String attribute, Class<?> eventType, FacesEvent event) {
		ValueExpression listener = component.getValueExpression(attribute);
		if (eventType.isInstance(event) && listener != null) {
			FacesContext context = FacesContext.getCurrentInstance();
			ELContext elContext = context.getELContext();
			MethodExpression method = context.getApplication().getExpressionFactory().createMethodExpression(
					elContext, listener.getExpressionString(), Void.TYPE, new Class[] { eventType });
			method.invoke(elContext, new Object[] { event });
		}
	}
}
