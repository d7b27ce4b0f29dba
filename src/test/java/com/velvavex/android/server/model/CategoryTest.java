/*
 * Tests how Category.cherryPickCategories selects from a category tree that Gson parses from
 * compact JSON. With no ids, only the top-level categories come back. With ids, matching
 * categories from any depth come back in tree order, not in the order the ids are given. This
 * holds whether the levels are nested under children or under subcats.
 */
package com.velvavex.android.server.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CategoryTest {

    private final List<Category> tree = Arrays.asList(new Gson().fromJson(
            "[{id:10,name:'Face',children:[{id:11,name:'Foundation',children:[{id:111,name:'Liquid'}]},{id:12,name:'Blush'}]},{id:20,name:'Lips'}]",
            Category[].class));

    /**
     * Keeps the list order, so the assertions check order as well as membership.
     */
    private static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<String>();
        for (Category c : categories) names.add(c.name);
        return names;
    }

    @Test
    public void withoutIdsOnlyTheTopLevelIsPicked() {
        assertEquals(Arrays.asList("Face", "Lips"), names(Category.cherryPickCategories(new ArrayList<Category>(), tree, null)));
    }

    @Test
    public void idsArePickedAtAnyDepthInTreeOrder() {
        // The ids 20, 111 and 12 come back as Liquid, Blush and Lips, following a walk down the
        // tree from Face to Lips.
        assertEquals(Arrays.asList("Liquid", "Blush", "Lips"),
                names(Category.cherryPickCategories(new ArrayList<Category>(), tree, Arrays.asList(20L, 111L, 12L))));
        // a tree whose levels come as subcats
        List<Category> subcatsTree = Arrays.asList(new Gson().fromJson(
                "[{id:10,name:'Face',subcats:[{id:11,name:'Foundation',subcats:[{id:111,name:'Liquid'}]}]}]", Category[].class));
        assertEquals(Arrays.asList("Liquid"), names(Category.cherryPickCategories(new ArrayList<Category>(), subcatsTree, Arrays.asList(111L))));
    }
}
