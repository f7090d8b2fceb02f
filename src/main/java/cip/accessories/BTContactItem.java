/*
 * Holds one contact entry: name, company and title, plus an index, a type code and a value such as
 * a number or an address. The name getters turn null into "", and equals compares the name fields,
 * type and index but not the value.
 */
package cip.accessories;

public class BTContactItem {
    /**
     * Telephone type codes run from 11 to 13 and mail codes are 21 and 22.
     */
    private static final int TEL_CELL = 11;
    private static final int TEL_HOME = 12;
    private static final int TEL_WORK = 13;
    private static final int MAIL_WORK = 21;
    private static final int MAIL_HOME = 22;

    final String Name;
    final String Company;
    final String Title;
    private int index = 0;      // internal index
    private int type;           // the type - telephone/email, it may be one of the above ^
    private String value;       // value of the type, a number or an email address

    public BTContactItem(int ind, String name, String company, String title, int type, String value) {
        this.Name = name;
        this.Company = company;
        this.Title = title;
        this.index = ind;
        this.type = type;
        this.value = value;
    }

    void setValues() {
    }

    public String getName() {
        // Returning "" for null lets equals call equals on the result without null checks.
        return Name == null ? "" : Name;
    }

    public String getCompany() {
        return Company == null ? "" : Company;
    }

    public String getTitle() {
        return Title == null ? "" : Title;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    /**
     * Only prints the given contact and returns true; nothing is stored, and a null argument
     * throws on toString.
     */
    public boolean add(BTContactItem contact) {
        System.err.println(" recevied add " + contact.toString());
        return true;
    }

    public boolean equals(Object obj) {
        if (obj instanceof BTContactItem) {
            BTContactItem temp = (BTContactItem) obj;
            // The value is left out, so two items that differ only in number or address are equal.
            return (getName().equals(temp.getName()) &&
                    getCompany().equals(temp.getCompany()) &&
                    getTitle().equals(temp.getTitle()) &&
                    getType() == temp.getType() &&
                    getIndex() == temp.getIndex());
        }
        return false;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("BTContactItem \n");
        // toString reads the raw fields, so a missing name prints as "null" rather than "".
        buf.append("Name: " + Name + "\n");
        buf.append("Company: " + Company + "\n");
        buf.append("Title: " + Title + "\n");
        buf.append("type: " + type + "\n");
        buf.append("Value: " + value + "\n");
        buf.append("index: " + index + "\n");
        return buf.toString();
    }
}
