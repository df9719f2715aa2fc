/*
 * Holds the related list of one owner entity and loads it on first use. getList asks the database
 * to load the relation while no list is set, and never returns null.
 */
package com.telsabex.livescreen.database;

import java.util.ArrayList;
import java.util.List;

public class OneToManyLazyLoader<O,M> {
	O ownerEntity;
	List<M> entities;
	Class<O> ownerClazz;
	Class<M> listItemClazz;
	JoeDB db;
	public OneToManyLazyLoader(O ownerEntity, Class<O> ownerClazz,
			Class<M> listItemclazz, JoeDB db) {
		super();
		this.ownerEntity = ownerEntity;
		this.ownerClazz = ownerClazz;
		this.listItemClazz = listItemclazz;
		this.db = db;
	}


	public List<M> getList() {
		
		if (entities == null) {
			// The result is read back only from the entities field, so this load takes effect only
			// if it stores the list through setList.
			db.loadOneToMany(ownerEntity, ownerClazz,listItemClazz);
		}
		
		// When nothing was loaded, a new empty list is stored, so later calls skip the database.
		if (entities == null) {
			entities=new ArrayList<M>();
		}
		return entities;
	}

	public void setList(List<M> value) {
		entities =value;
	}

}
