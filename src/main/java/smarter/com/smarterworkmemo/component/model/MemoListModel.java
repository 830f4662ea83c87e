/*
 * Plain mutable holder for eleven string values describing one memo entry. They are filled all at
 * once through the constructor, then read or changed field by field through matching getters and
 * setters. It has no logic, validation or shared state, so whatever strings are passed in, null
 * included, come back unchanged.
 */
package smarter.com.smarterworkmemo.component.model;

public class MemoListModel {

    /**
     * Fields are package-private rather than private, so other classes in this package can read or
     * write them directly without the setters. Every value, including dates and the quota and
     * sales figures, is kept as a raw string that callers must parse themselves.
     */
    String EmployeeId, MemoId, DateIssued, IssuedBy, IssuedByJobTitle, Subject, Body, SalesOrderId, Quota, Sales, Link;
    /**
     * Arguments are positional and all of type String, so swapping two of them still compiles
     * without warning; this parameter order is the only mapping from argument to field.
     */
    public MemoListModel(String employeeId, String memoId, String dateIssued, String issuedBy, String issuedByJobTitle, String subject, String body, String salesOrderId, String quota, String sales, String link) {
        EmployeeId = employeeId;
        MemoId = memoId;
        DateIssued = dateIssued;
        IssuedBy = issuedBy;
        IssuedByJobTitle = issuedByJobTitle;
        Subject = subject;
        Body = body;
        SalesOrderId = salesOrderId;
        Quota = quota;
        Sales = sales;
        Link = link;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getIssuedByJobTitle() {
        return IssuedByJobTitle;
    }

    public void setIssuedByJobTitle(String issuedByJobTitle) {
        IssuedByJobTitle = issuedByJobTitle;
    }

    public String getQuota() {
        return Quota;
    }

    public void setQuota(String quota) {
        Quota = quota;
    }

    public String getSales() {
        return Sales;
    }

    public void setSales(String sales) {
        Sales = sales;
    }

    public String getSalesOrderId() {
        return SalesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.SalesOrderId = salesOrderId;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.EmployeeId = employeeId;
    }

    public String getMemoId() {
        return MemoId;
    }

    public void setMemoId(String memoId) {
        this.MemoId = memoId;
    }

    public String getDateIssued() {
        return DateIssued;
    }

    public void setDateIssued(String dateIssued) {
        this.DateIssued = dateIssued;
    }

    public String getIssuedBy() {
        return IssuedBy;
    }

    public void setIssuedBy(String issuedBy) {
        this.IssuedBy = issuedBy;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        this.Subject = subject;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        this.Body = body;
    }
}
