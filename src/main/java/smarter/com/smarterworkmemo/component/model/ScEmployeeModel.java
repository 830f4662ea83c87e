/*
 * Plain mutable holder pairing an employee id and name with an Imei string and update remarks, set
 * through the constructor and changeable through setters.
 */
package smarter.com.smarterworkmemo.component.model;

public class ScEmployeeModel {

    /**
     * Package-private strings with no checks; the Imei value is stored exactly as given, including
     * whitespace or null.
     */
    String EmployeeId, EmployeeName, Imei, UpdateRemarks;

    public ScEmployeeModel(String employeeId, String employeeName, String imei, String updateRemarks) {
        EmployeeId = employeeId;
        EmployeeName = employeeName;
        Imei = imei;
        UpdateRemarks = updateRemarks;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.EmployeeId = employeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public String getImei() {
        return Imei;
    }

    public void setImei(String imei) {
        this.Imei = imei;
    }

    public String getUpdateRemarks() {
        return UpdateRemarks;
    }

    public void setUpdateRemarks(String updateRemarks) {
        this.UpdateRemarks =  updateRemarks;
    }


}
