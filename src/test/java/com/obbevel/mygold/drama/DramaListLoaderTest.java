package com.obbevel.mygold.drama;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DramaListLoader's cache: one entry per (src, id), pages cut from the cache in insertion order.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaListLoaderTest {
    private static DramaItem drama(String src, String id) {
        DramaItem item = new DramaItem();
        item.src = src;
        item.id = id;
        return item;
    }

    @Test
    public void duplicatesAreDroppedAndPagesComeFromTheCache() {
        DramaListLoader loader = new DramaListLoader();
        for (int i = 1; i <= 5; i++) {
            loader.addDrama(drama("tt", "" + i));
        }
        DramaItem again = drama("tt", "3");
        loader.addDrama(again);
        loader.addDrama(drama("ks", "3"));
        assertEquals(6, loader.dramas.size());
        assertEquals(5, loader.ttCount);
        assertEquals(1, loader.ksCount);

        List<String> page2 = new ArrayList<>();
        // six cached items cover page 2 of 2, so it is served from the cache without a request
        loader.loadDramaPage(2, 2, dramas -> {
            for (DramaItem d : dramas) {
                page2.add(d.src + d.id);
            }
        });
        assertEquals("[tt3, tt4]", page2.toString());
    }
}
