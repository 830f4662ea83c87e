/*
 * Mutable holder for four strings about one collection date entry. No constructor is declared, so
 * Java supplies a no-argument one and every field is null until its setter runs.
 */
package smarter.com.smarterworkmemo.component.model;

public class SoCollectionModel {
    /**
     * Dates and ids are kept as unparsed strings.
     */
    String CollectionDate, CollectionId, SetBy, SalesOrderId;

    public String getSalesOrderId() {
        return SalesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        SalesOrderId = salesOrderId;
    }

    public String getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(String collectionId) {
        CollectionId = collectionId;
    }

    public String getCollectionDate() {
        return CollectionDate;
    }

    public void setCollectionDate(String collectionDate) {
        CollectionDate = collectionDate;
    }

    public String getSetBy() {
        return SetBy;
    }

    public void setSetBy(String setBy) {
        SetBy = setBy;
    }
}
