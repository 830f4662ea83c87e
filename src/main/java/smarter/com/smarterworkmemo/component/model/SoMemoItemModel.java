/*
 * Mutable holder for one line item, keyed by SalesOrderId and described by a category, a model and
 * three quantity-like strings. Every field starts null through the implicit no-argument
 * constructor.
 */
package smarter.com.smarterworkmemo.component.model;

public class SoMemoItemModel {
    /**
     * Qty, Del and Lacking are strings, not numbers, so nothing here keeps them consistent with
     * each other, and any arithmetic needs parsing by the caller.
     */
    String SalesOrderId, Category, Model, Qty, Del, Lacking;

    public String getSalesOrderId() {
        return SalesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        SalesOrderId = salesOrderId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getDel() {
        return Del;
    }

    public void setDel(String del) {
        Del = del;
    }

    public String getLacking() {
        return Lacking;
    }

    public void setLacking(String lacking) {
        Lacking = lacking;
    }
}
