/*
 * Mutable holder for one employee assignment: a name, the assigned date, and start and end times,
 * all set by the constructor and changeable through setters.
 */
package smarter.com.smarterworkmemo.component.model.rest;

public class JoEmployeeModel {
    String EmployeeName, DateAssigned, TimeStart, TimeEnd;

    /**
     * Four positional String parameters. TimeStart and TimeEnd are neither parsed nor compared, so
     * an end before the start is stored as is.
     */
    public JoEmployeeModel(String employeeName, String dateAssigned, String timeStart, String timeEnd) {
        EmployeeName = employeeName;
        DateAssigned = dateAssigned;
        TimeStart = timeStart;
        TimeEnd = timeEnd;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getDateAssigned() {
        return DateAssigned;
    }

    public void setDateAssigned(String dateAssigned) {
        DateAssigned = dateAssigned;
    }

    public String getTimeStart() {
        return TimeStart;
    }

    public void setTimeStart(String timeStart) {
        TimeStart = timeStart;
    }

    public String getTimeEnd() {
        return TimeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        TimeEnd = timeEnd;
    }
}
