package com.altaria.ipnmap;

/**
 * One row of the search list: a unit's name, its id and its routing node.
 */
public class ItemBuildingList {
	private String name = null;
	private int id;
	private int node_to;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNode_to() {
		return node_to;
	}

	public void setNode_to(int node_to) {
		this.node_to = node_to;
	}
}
