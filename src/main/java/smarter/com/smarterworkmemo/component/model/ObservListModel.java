/*
 * Plain mutable holder for ten string values describing one observation and its reply. They are
 * set together through the constructor, then read or changed one at a time through getters and
 * setters. Nothing is checked or derived, so nulls and empty strings pass straight through.
 */
package smarter.com.smarterworkmemo.component.model;

public class ObservListModel {
    /**
     * Package-private fields, so code in the same package can bypass the accessors. The
     * observation and response dates and the status are plain strings with no format enforced
     * here.
     */
    String ObservationId, EmployeeId, ObservedBy, ObservedByJobTitle, DateObserved, Note, Status, Response, DateResponded, MemorandumId;
    /**
     * Takes ten positional String parameters. MemorandumId comes last here even though its
     * accessors are declared first, so callers must follow this parameter order, not the order of
     * the getters.
     */
    public ObservListModel(String observationId, String employeeId, String observedBy, String observedByJobTitle, String dateObserved, String note, String status, String response, String dateResponded, String memorandumId) {
        this.ObservationId = observationId;
        this.EmployeeId = employeeId;
        this.ObservedBy = observedBy;
        this.ObservedByJobTitle = observedByJobTitle;
        this.DateObserved = dateObserved;
        this.Note = note;
        this.Status = status;
        this.Response = response;
        this.DateResponded = dateResponded;
        this.MemorandumId = memorandumId;
    }

    public String getMemorandumId() {
        return MemorandumId;
    }

    /**
     * Assigning without the this prefix still targets the field, because the lowercase parameter
     * name does not shadow the capitalised field.
     */
    public void setMemorandumId(String memorandumId) {
        MemorandumId = memorandumId;
    }

    public String getObservedByJobTitle() {
        return ObservedByJobTitle;
    }

    public void setObservedByJobTitle(String observedByJobTitle) {
        ObservedByJobTitle = observedByJobTitle;
    }

    public String getObservationId() {
        return ObservationId;
    }

    public void setObservationId(String observationId) {
        ObservationId = observationId;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public String getObservedBy() {
        return ObservedBy;
    }

    public void setObservedBy(String observedBy) {
        ObservedBy = observedBy;
    }

    public String getDateObserved() {
        return DateObserved;
    }

    public void setDateObserved(String dateObserved) {
        DateObserved = dateObserved;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getDateResponded() {
        return DateResponded;
    }

    public void setDateResponded(String dateResponded) {
        DateResponded = dateResponded;
    }
}
