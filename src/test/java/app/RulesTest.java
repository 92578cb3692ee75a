/*
 * Unit checks for two shared pieces: DurationParser's conversion between text and seconds, and
 * DataStore's storage by path, section and key.
 */
package app;

import org.junit.Test;

import app.storage.DataStore;
import app.util.DurationParser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RulesTest extends BotHarness {

    @Test
    public void durationsReadAndWrite() {
        DurationParser parser = new DurationParser(4);
        assertEquals(600, parser.parse("10分钟"));
        assertEquals(5400, parser.parse("1小时30分"));
        // The trailing bare 5 has no unit, so it counts as seconds.
        assertEquals(86400 + 5, parser.parse("1天5"));
        assertEquals(300, parser.parse("设置禁言时间5分钟"));
        assertEquals(0, parser.parse("很久"));
        // 86400 + 5405 splits into 1 day, 1 hour (3600), 30 minutes (1800) and 5 seconds.
        assertEquals("1天1小时30分钟5秒", parser.format(86400 + 5405));
        assertEquals("0秒", parser.format(0));
        // A one-unit parser prints everything in seconds.
        assertEquals("90秒", new DurationParser(1).format(90));
    }

    @Test
    public void storeKeepsOrderTypesAndSections() {
        DataStore store = new DataStore();
        store.putLong(GROUP + "/wjc", "list", "b", 1);
        store.putLong(GROUP + "/wjc", "list", "a", 1);
        store.putString(GROUP + "/wjc", "list", "c", "12");
        // Keys come back in insertion order, b then a then c, not sorted.
        assertArrayEquals(new String[]{"b", "a", "c"}, store.getKeys(GROUP + "/wjc", "list"));
        // Values convert on read: the string "12" reads as int 12, the long 1 reads as "1", and
        // non-numeric text reads as int 0.
        assertEquals(12, store.getInt(GROUP + "/wjc", "list", "c"));
        assertEquals("1", store.getString(GROUP + "/wjc", "list", "a"));
        store.putString(GROUP + "/wjc", "list", "d", "文字");
        assertEquals(0, store.getInt(GROUP + "/wjc", "list", "d"));
        store.removeField(GROUP + "/wjc", "list", "b");
        // The removal is seen by a new DataStore too, so it is stored and not only held in memory.
        assertArrayEquals(new String[]{"a", "c", "d"}, new DataStore().getKeys(GROUP + "/wjc", "list"));
        store.deleteData(GROUP + "/wjc", "list");
        // After deleteData a missing string reads as "" and a missing int as 0, here also under a
        // path never written.
        assertEquals("", store.getString(GROUP + "/wjc", "list", "a"));
        assertEquals(0, store.getInt(GROUP, "list", "a"));
    }
}
