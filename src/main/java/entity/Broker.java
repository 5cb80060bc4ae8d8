/*
 * Plain mutable holder for three strings, read and written only through its getters and setters;
 * nothing is checked or defaulted, so each field starts null.
 */
package entity;

public class Broker {
    private String ID;//中介ID
    private String demandElement;//对应需求要素
    private String result;//对应转化结果

    public String getID() {
        return ID;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a field that was never set prints as 'null'.
        return "Broker{" +
                "ID='" + ID + '\'' +
                ", demandElement='" + demandElement + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDemandElement() {
        return demandElement;
    }

    public void setDemandElement(String demandElement) {
        this.demandElement = demandElement;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
