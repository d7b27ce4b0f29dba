/*
 * Models a category tree and filters it by id. cherryPickCategories walks a list depth-first and
 * appends matching categories to out in visit order, descending through whatever children()
 * returns.
 */
package com.velvavex.android.server.model;

import com.google.common.base.Objects;

import java.util.List;

import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class Category {
	public long id;

	public String name;

	public String description;

	public String image_url;

	public long products;

	public List<Category> subcats;

	private List<Category> children;

	public List<Category> children() {
		return (children != null) ? children : subcats;
	}

	@Override
	public String toString() { return name; }

	public static List<Category> cherryPickCategories(final List<Category> out,
	                                                  final List<Category> in,
	                                                  final List<Long> categoryIds) {
		IterableExtensions.forEach(in, new Procedures.Procedure1<Category>() {
			@Override
			public void apply(Category cat) {
				// A null id list accepts every category at this level; with ids, a tree A(1)
				// holding B(5) and ids [5] skips A, descends, and adds B.
				if (Objects.equal(categoryIds, null) || categoryIds.contains(cat.id)) {
					out.add(cat);
				}
				// Recursion reads children(), so a tree filled only through subcats is searched too.
				if ((!Objects.equal(categoryIds, null)) && (!Objects.equal(cat.children(), null))) {
					// Recursion happens only when ids are given, so a null list collects just the
					// top level.
					cherryPickCategories(out, cat.children(), categoryIds);
				}
			}
		});
		return out;
	}
}
