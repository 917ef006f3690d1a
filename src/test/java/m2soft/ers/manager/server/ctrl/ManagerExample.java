/*
 * Runs as a report server against the conf folder in the working directory and prints what a
 * console would show. It prints the name, the menu XML and the server info rows, each environment
 * tab's rows, the database services with a connection test of the first, and the user map.
 */
package m2soft.ers.manager.server.ctrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import m2soft.ers.common.context.ServerContext;
import m2soft.ers.manager.server.ctrl.service.DataSourceService;
import m2soft.ers.manager.server.ctrl.service.EnvironmentService;

/**
 * Example: what a management console reads through the controller layer, on the shipped conf/.
 */
public class ManagerExample {

	public static void main(String[] args) throws Exception {
		ServerContext.setServerType(1);
		IController controller = ControllerFactory.getController();
		System.out.println(controller.getServerName());
		System.out.println(controller.getMenuXml());
		print(controller.getServerInfo());

		EnvironmentService environment = new EnvironmentService(new ArrayList(Arrays.asList("account")));
		String[] tabs = environment.getKeySetIDList();
		// Starts at index 1, so the first ID from getKeySetIDList is not printed.
		for (int i = 1; i < tabs.length; i++) {
			System.out.println("[" + tabs[i] + "]");
			print(environment.getInfoArrList(tabs[i]));
		}

		DataSourceService dataSource = DataSourceService.getInstance();
		String[] services = dataSource.getServiceNames();
		System.out.println("Database services: " + Arrays.toString(services));
		// Needs at least one database service; with none, services[0] throws.
		System.out.println(dataSource.connectionTest(dataSource.getConnectionInfo(services[0])));
		System.out.println("Users: " + controller.getUserInfo());
	}

	private static void print(ArrayList rows) {
		for (Iterator it = rows.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			// Each row is a String[] whose first two cells are printed as name = value.
			System.out.println("  " + row[0] + " = " + row[1]);
		}
	}
}
