// Part of the stand-in backend (stubs/server): productserver.asmx, the company's products
// (entity.Product rows with their channel prices). FindAll takes the FindPointRequest keys the
// client sends: ModifiedOn (rows changed after it), CategoryId, SearchText and paging ("-1" = all).
package standin.backend;

final class ProductServer {

	private ProductServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("productserver", "FindAll", Crud.findAll(b, "products", "Name", "Code", "Spec"));
	}
}
