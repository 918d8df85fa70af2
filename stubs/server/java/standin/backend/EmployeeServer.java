// Part of the stand-in backend (stubs/server): employeeserver.asmx, the company's employees
// (pojo.Contracts rows). FindAll filters by the FindAllContacts keys (OrgId, JobId) and SearchText,
// paged; Find answers one employee by Id.
package standin.backend;

final class EmployeeServer {

	private EmployeeServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("employeeserver", "FindAll", Crud.findAll(b, "employees", "Name", "MobilePhone", "Code"));
		r.on("employeeserver", "Find", Crud.find(b, "employees"));
	}
}
