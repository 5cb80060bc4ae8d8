/*
 * Robolectric tests of ContanctDao and TagDao that check what saves, reads, updates and deletes
 * leave in the database file. restart clears the static instances of DbOpenHelper, ContanctDao and
 * TagDao, so the next getInstance builds fresh objects that must read the data back from disk.
 * setUp calls it first so no singleton carries over from an earlier test. contact and tag build
 * entities with only the fields the tests set, and the assertions pin down which fields are stored
 * and which come back empty.
 */
package DBModel;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import entity.ContactsEntity;
import entity.TagEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ContanctDao and TagDao on the one "wyy" database of DbOpenHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        restart();
    }

    /** Drops the singletons, as a new process of the app would start without them. */
    private void restart() throws Exception {
        // DbOpenHelper's instance field is private, so it is cleared through reflection; the two
        // DAO fields are assigned directly.
        Field helper = DbOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        ContanctDao.instance = null;
        TagDao.instance = null;
    }

    /**
     * numid becomes the entity's id, which is separate from incid, the row key the database makes.
     */
    private static ContactsEntity contact(String numid, String name, String avater, String first, String phone) {
        ContactsEntity c = new ContactsEntity();
        c.setId(numid);
        c.setName(name);
        c.setAvater(avater);
        c.setFirstPinYin(first);
        c.setPhone(phone);
        return c;
    }

    private static TagEntity tag(String name, int number) {
        TagEntity t = new TagEntity();
        t.setName(name);
        t.setNumber(number);
        return t;
    }

    @Test
    public void savedContactsAreReadBackAfterARestart() throws Exception {
        ContactsEntity zhang = contact("7", "张三", "http://img/a.png", "Z", "13800000001");
        // Pinyin and both flags are set here only to show below that they do not survive the round
        // trip.
        zhang.setPinYin("zhangsan");
        zhang.setIschose(true);
        zhang.setIsappear(true);
        ContanctDao.getInstance(context).saveContanct(zhang);
        ContanctDao.getInstance(context).saveContanct(contact("8", "李四", "", "L", "13800000002"));
        // Reading after restart makes the list come from the database rather than from objects
        // still held in memory.
        restart();

        List<ContactsEntity> list = ContanctDao.getInstance(context).getContacts();
        assertTrue(context.getDatabasePath("wyy").exists());
        // Rows come back in insertion order, so index 0 is the first contact saved.
        assertEquals(2, list.size());
        ContactsEntity a = list.get(0);
        assertEquals("7", a.getId());
        assertEquals("张三", a.getName());
        assertEquals("http://img/a.png", a.getAvater());
        assertEquals("Z", a.getFirstPinYin());
        assertEquals("13800000001", a.getPhone());
        // incid is the row key made on insert; pinyin is not stored; the flags start cleared
        assertNotEquals(a.getIncid(), list.get(1).getIncid());
        assertNull(a.getPinYin());
        assertFalse(a.getIschose());
        assertFalse(a.getIsappear());
        assertEquals("8", list.get(1).getId());
        assertEquals("李四", list.get(1).getName());
    }

    @Test
    public void getContactFindsNameAndAvatarByNumid() {
        ContanctDao dao = ContanctDao.getInstance(context);
        dao.saveContanct(contact("7", "旧名", "old.png", "J", "13800000001"));
        // Two rows now share numid 7; getContact gives the later row's name and avatar and fills
        // in neither phone nor id.
        dao.saveContanct(contact("7", "新名", "new.png", "X", "13800000001"));

        ContactsEntity found = dao.getContact("7");
        assertEquals("新名", found.getName());
        assertEquals("new.png", found.getAvater());
        assertNull(found.getPhone());
        assertNull(found.getId());

        // An unknown numid still gives an entity, with a null name and an empty-string avatar
        // rather than null.
        ContactsEntity none = dao.getContact("9");
        assertNull(none.getName());
        assertEquals("", none.getAvater());
    }

    @Test
    public void updateChangesNameAndAvatarOfTheRowWithThatIncid() {
        ContanctDao dao = ContanctDao.getInstance(context);
        dao.saveContanct(contact("7", "张三", "a.png", "Z", "13800000001"));
        dao.saveContanct(contact("7", "李四", "b.png", "L", "13800000002"));
        // Both rows have numid 7, so only incid tells the update which row to change.
        ContactsEntity first = dao.getContacts().get(0);
        first.setName("张老三");
        first.setAvater("c.png");
        // Phone and first letter are changed too, but the assertions below show that the update
        // writes only name and avatar.
        first.setPhone("13900000000");
        first.setFirstPinYin("#");

        dao.updateContacts(first);

        List<ContactsEntity> list = dao.getContacts();
        assertEquals(2, list.size());
        assertEquals("张老三", list.get(0).getName());
        assertEquals("c.png", list.get(0).getAvater());
        assertEquals("13800000001", list.get(0).getPhone());
        assertEquals("Z", list.get(0).getFirstPinYin());
        assertEquals("7", list.get(0).getId());
        assertEquals("李四", list.get(1).getName());
        assertEquals("b.png", list.get(1).getAvater());
    }

    @Test
    public void deleteRemovesEveryRowOfThatNumid() {
        ContanctDao dao = ContanctDao.getInstance(context);
        dao.saveContanct(contact("7", "张三", "a.png", "Z", "13800000001"));
        dao.saveContanct(contact("8", "李四", "b.png", "L", "13800000002"));
        // A second row for numid 7 checks that deleting by numid removes every row with that
        // number.
        dao.saveContanct(contact("7", "张三", "a.png", "Z", "13800000001"));

        dao.deleteContacts("7");

        List<ContactsEntity> list = dao.getContacts();
        assertEquals(1, list.size());
        assertEquals("8", list.get(0).getId());
        // Once the rows are gone, getContact falls back to its empty-avatar result.
        assertEquals("", dao.getContact("7").getAvater());
    }

    @Test
    public void tagsAreSavedReadBackAndDeletedByRowKeyBesideTheContacts() throws Exception {
        TagEntity friends = tag("朋友", 3);
        // object is set here, but as asserted after the restart it is not stored.
        friends.setObject("[{\"id\":\"7\"}]");
        TagDao.getInstance(context).saveTag(friends);
        TagDao.getInstance(context).saveTag(tag("同事", 0));
        // A contact goes into the same database so the test can show that deleting a tag leaves
        // contact rows alone.
        ContanctDao.getInstance(context).saveContanct(contact("7", "张三", "a.png", "Z", "13800000001"));
        restart();

        TagDao dao = TagDao.getInstance(context);
        List<TagEntity> tags = dao.gettags();
        assertEquals(2, tags.size());
        assertEquals("朋友", tags.get(0).getName());
        assertEquals(3, tags.get(0).getNumber());
        assertNull(tags.get(0).getObject());
        assertEquals("同事", tags.get(1).getName());
        assertEquals(0, tags.get(1).getNumber());

        // Tags are deleted by their row id, which gettags fills in on each entity.
        dao.deleteTags(tags.get(0).getId());

        tags = dao.gettags();
        assertEquals(1, tags.size());
        assertEquals("同事", tags.get(0).getName());
        assertEquals(1, ContanctDao.getInstance(context).getContacts().size());
    }
}
