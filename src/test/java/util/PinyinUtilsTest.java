/*
 * Checks that a name's group is the upper-cased first letter of its pinyin, with anything outside
 * A to Z going to "#", and that Pinyinutil orders contacts by that letter.
 */
package util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import entity.ContactsEntity;

import static org.junit.Assert.assertEquals;

public class PinyinUtilsTest {

    //与调用处相同的分组：拼音首字母，不是字母的归到 "#"
    private static String group(String name) {
        // For 张三 getPingYin gives "zhangsan" (asserted below), so first is "Z".
        String first = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
        // Only a single ASCII capital matches, so a first character such as "1" or "@" lands in
        // "#".
        return first.matches("[A-Z]") ? first : "#";
    }

    @Test
    public void groupsChineseAndLatinNamesByLetter() {
        assertEquals("zhangsan", PinyinUtils.getPingYin("张三"));
        assertEquals("Z", group("张三"));
        assertEquals("L", group("李四"));
        assertEquals("W", group("王小明"));
        assertEquals("A", group("alice"));
        assertEquals("B", group("Bob"));
        assertEquals("#", group("123"));
        // A leading symbol decides the group even when Chinese characters follow it.
        assertEquals("#", group("@科技"));
    }

    //通讯录的排序：同一组的两人相等（两个 "#" 或两个 "@" 不再互相排前），"@" 在最前，"#" 在最后
    @Test
    public void contactsSortByGroupWithEqualGroupsEqual() {
        List<ContactsEntity> contacts = new ArrayList<>();
        for (String letter : new String[]{"#", "B", "@", "#", "A", "@"}) {
            ContactsEntity c = new ContactsEntity();
            c.setFirstPinYin(letter);
            contacts.add(c);
        }
        // A result of 0 for equal letters lets the stable Collections.sort keep such contacts in
        // input order.
        assertEquals(0, new Pinyinutil().compare(contacts.get(0), contacts.get(3)));
        assertEquals(0, new Pinyinutil().compare(contacts.get(2), contacts.get(5)));
        Collections.sort(contacts, new Pinyinutil());
        List<String> order = new ArrayList<>();
        for (ContactsEntity c : contacts) {
            order.add(c.getFirstPinYin());
        }
        assertEquals(Arrays.asList("@", "@", "A", "B", "#", "#"), order);
    }
}
