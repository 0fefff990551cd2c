/*
 * JPA entity for the "servicecategory" table: one category and sub-category name pair, tied to the
 * Apartment it belongs to through the ApartmentId join column. Aside from getters and setters, the
 * only logic is toString, which shows just the category name.
 */
package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name ="servicecategory")
public class ServiceCategory extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 8154842017163473388L;
	
	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    
    @Column(name="Id")
    private int id;
    
    /**
     * No removal cascades from this side: removing a ServiceCategory leaves the
     * Apartment it points to in place. The Apartment is fetched eagerly with each category.
     */
    @OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="ApartmentId",referencedColumnName="Id")
    private Apartment apartment; 
    
    @Column(name ="ServiceCategory")
    private String serviceCategory;

    @Column(name ="ServiceSubCategory")
    private String serviceSubCategory;
    
    
	public void setId(int id) {
		this.id = id;
	}

	
	public int getId() {
		return id;
	}

	
	public Apartment getApartment() {
		return apartment;
	}

	
	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}


	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
	}


	public String getServiceCategory() {
		return serviceCategory;
	}


	public void setServiceSubCategory(String serviceSubCategory) {
		this.serviceSubCategory = serviceSubCategory;
	}


	public String getServiceSubCategory() {
		return serviceSubCategory;
	}
	
	
/**
 * Returns the category name alone, leaving out the sub-category; it returns null when no name has
 * been set.
 */
public String toString()
{
	return this.serviceCategory;
}

}
