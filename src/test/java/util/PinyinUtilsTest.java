package util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PinyinUtilsTest {

    //与调用处相同的分组：拼音首字母，不是字母的归到 "#"
    private static String group(String name) {
        String first = PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase();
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
        assertEquals("#", group("@科技"));
    }
}
