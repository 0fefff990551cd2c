/*
 * Maps one row of the forwardtransactions table to a JPA entity that stores a module type and
 * reference id, the user id in SharedByUserId, a groupz id, forwarded and updated dates, the
 * recipients as role, division, sub-division, user and group strings, a JSON selection and a
 * linked Permissions row. It has no behaviour beyond accessors. Its integer references default to
 * -1 both in Java and in the column definitions, so an unset value is -1 rather than 0.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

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
@Table(name = "forwardtransactions")
public class ForwardTransactions extends BaseDatabaseObject implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
    private int id;	
	@Column(name = "ModuleType")
	private String moduleType;	
	/**
	 * -1 marks no reference. It is set in both the field initializer and the column default, so
	 * new objects and rows inserted without the column agree.
	 */
	@Column(name = "ModuleReferenceId", columnDefinition="integer default -1")
	private int moduleReferenceId=-1;	
	@Column(name = "ForwardedDate")
	private Date forwardedDate;	
	@Column(name = "UpdatedDate")
	private Date updatedDate;	
	/**
	 * Follows the same -1 default convention as moduleReferenceId.
	 */
	@Column(name = "SharedByUserId", columnDefinition="integer default -1")
	private int sharedByUserId=-1;	
	/**
	 * Also defaults to -1 in both Java and the column definition.
	 */
	@Column(name = "GroupzId", columnDefinition="integer default -1")
	private int groupzId=-1;    
	/**
	 * Roles, divisions, sub-divisions, users and groups are each kept as a single free-form
	 * string; no format is enforced here.
	 */
	@Column(name = "Roles")
	private String roles;   
    @Column(name = "Divisions")
    private String divisions; 
	@Column(name = "SubDivisions")
    private String subDivisions;   
    @Column(name = "Users")
    private String users;	
    @Column(name = "Groups")
	private String groups;
    /**
     * LONGTEXT column, so the JSON is not limited to a short varchar length.
     */
    @Column(name="selectionJSON", columnDefinition="LONGTEXT")
    private String selectionJSON;
    
    
    /**
     * Holds a Permissions entity, not an int, joined through PermissionId and loaded eagerly with
     * this row.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "PermissionId", referencedColumnName = "Id")
    private Permissions permissionId;
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public String getModuleType() {
		return moduleType;
	}
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
	public int getModuleReferenceId() {
		return moduleReferenceId;
	}
	public void setModuleReferenceId(int moduleReferenceId) {
		this.moduleReferenceId = moduleReferenceId;
	}
	
	public Date getForwardedDate() {
		return forwardedDate;
	}
	public void setForwardedDate(Date forwardedDate) {
		this.forwardedDate = forwardedDate;
	}
	public int getSharedByUserId() {
		return sharedByUserId;
	}
	public void setSharedByUserId(int sharedByUserId) {
		this.sharedByUserId = sharedByUserId;
	}
	public int getGroupzId() {
		return groupzId;
	}
	public void setGroupzId(int groupzId) {
		this.groupzId = groupzId;
	}
	public String getRoles() {
		return roles;
	}
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public String getDivisions() {
		return divisions;
	}
	public void setDivisions(String divisions) {
		this.divisions = divisions;
	}
	public String getSubDivisions() {
		return subDivisions;
	}
	public void setSubDivisions(String subDivisions) {
		this.subDivisions = subDivisions;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	public String getGroups() {
		return groups;
	}
	public void setGroups(String groups) {
		this.groups = groups;
	}
	public String getSelectionJSON() {
		return selectionJSON;
	}
	public void setSelectionJSON(String selectionJSON) {
		this.selectionJSON = selectionJSON;
	}
	public Permissions getPermissionId() {
		return permissionId;
	}
	public void setPermissionId(Permissions permissionId) {
		this.permissionId = permissionId;
	}
	public Date getUpdatedDate() {
		return updatedDate;
	}
	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	
}
