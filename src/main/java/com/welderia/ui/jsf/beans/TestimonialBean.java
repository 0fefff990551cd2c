/*
 * Backs a testimonial form and list: save checks the bound testimonial's title and description,
 * copies them into a new record tied to the current user's flat mapping and apartment from the
 * UserBean instance, and saves it. getTestimonialList reloads the current apartment's testimonials
 * on every call. The result of a save is reported through errorString and errorFlag for the page
 * to read.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Testimonial;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

public class TestimonialBean extends DefaultValidator implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Bound to the form fields, and replaced with a fresh instance after a successful save so the
	 * form comes back empty.
	 */
	private Testimonial testimonial = new Testimonial();
	private String title;
	private String desc;
	private String errorString;
    /**
     * Set true only at the end of a successful save; every validation failure leaves it false.
     */
    private boolean errorFlag = false;
    private List<Testimonial> testimonialList = new ArrayList<Testimonial>();
    
    

    public void save(ActionEvent e) {
        System.out.println("Saving testimonial");
        Testimonial newTestimonial = new Testimonial();
        errorFlag = false;
        errorString = new String();
        System.out.println("Title : "+testimonial.getTitle());
        System.out.println("Description:"+testimonial.getDescription());
        // Title is checked before description, so when both are blank only the title message is
        // shown; a title of only spaces passes, because just null and zero length are rejected.
        if (testimonial != null && (testimonial.getTitle() == null || testimonial.getTitle().isEmpty() || testimonial.getTitle().length() == 0)) {
            System.out.println("Title cannot be empty");
            errorString = "Title cannot be empty";
            errorFlag = false;
            return;
        }
        if (testimonial.getDescription() == null || testimonial.getDescription().isEmpty() || testimonial.getDescription().length() == 0) {
            System.out.println("Desc cannot be empty");
            errorString = "Description cannot be empty";
            errorFlag = false;
            return;
        }
			// The values go into a new record instead of saving the bound object, and the owner
			// and apartment are read from the UserBean instance at save time.
			newTestimonial.setTitle( testimonial.getTitle());
			newTestimonial.setDescription( testimonial.getDescription());
			newTestimonial.setUserMappingId( UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			newTestimonial.setGroupz(UserBean.getUserBeanInstance().getApartment());
			newTestimonial.save();
			newTestimonial = new Testimonial();
			testimonial = new Testimonial();
			errorFlag = true;
			errorString = new String();
			title = new String();
			desc = new String();
    }
    
    public Testimonial getTestimonial() {
        return testimonial;
    }

    public void setTestimonial(Testimonial testimonial) {
        this.testimonial = testimonial;
    }

    public String getErrorString() {
        return errorString;
    }
    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }
    public boolean isErrorFlag() {
        return errorFlag;
    }
    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<Testimonial> getTestimonialList() {
		
		// Queried afresh on each call and filtered by the current apartment id, e.g. id 7 gives
		// the condition GroupzId=7; a null result becomes an empty list so the size call below and
		// callers can rely on a list.
		testimonialList = (List<Testimonial>)DBOperations.getDatabaseObjects(Testimonial.class, "GroupzId="+UserBean.getUserBeanInstance().getApartmentId());
		if(testimonialList == null)
		{
			testimonialList = new ArrayList<Testimonial>();
		}
		System.out.println("Testimonial List:"+testimonialList.size());
		return testimonialList;
	}

	public void setTestimonialList(List<Testimonial> testimonialList) {
		this.testimonialList = testimonialList;
	}
    
}
