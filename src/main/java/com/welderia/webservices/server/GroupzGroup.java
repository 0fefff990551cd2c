/*
 * Carries one user group's identity and description as plain fields with getters and setters,
 * stored as given with no checks.
 */
package com.welderia.webservices.server;

/**
 * Transfer object for one user group of a groupz.
 */
public class GroupzGroup {
	/**
	 * Group id as text.
	 */
	private String id;
	private String code;
	private String name;
	private String description;
	/**
	 * Primitive, so a group is unprivileged until setPrivileged(true) is called; this class
	 * attaches no rights to the flag.
	 */
	private boolean privileged;
	
	public GroupzGroup() {
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isPrivileged() {
		return privileged;
	}
	public void setPrivileged(boolean privileged) {
		this.privileged = privileged;
	}
}
