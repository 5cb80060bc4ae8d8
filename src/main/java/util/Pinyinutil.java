/*
 * Orders contacts by first pinyin key, with "@" before every other key, "#" after them and the
 * rest in String order.
 */
package util;

import entity.ContactsEntity;

import java.util.Comparator;

public class Pinyinutil implements Comparator<ContactsEntity> {
    @Override
    public int compare(ContactsEntity lhs, ContactsEntity rhs) {
        if(lhs.getFirstPinYin().equals(rhs.getFirstPinYin())){
            return 0;
        }else if(lhs.getFirstPinYin().equals("@")||rhs.getFirstPinYin().equals("#")){
            return -1;
        }else if(lhs.getFirstPinYin().equals("#")||rhs.getFirstPinYin().equals("@")){
            return 1;
        }else{
            return lhs.getFirstPinYin().compareTo(rhs.getFirstPinYin());
        }

    }
}
