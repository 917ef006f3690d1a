/*
 * Keeps two parallel lists: configuration names and resource names. Each resource name is the
 * upper-cased configuration name. getConfName maps a resource name back to the configuration name
 * at the same index. EnvironmentService builds one with a first tab entry, then passes every
 * configuration name through add, which skips pdlmap, drvmap and any name in the discard list.
 */
package m2soft.ers.manager.server.ctrl.service;

import java.util.ArrayList;
import java.util.Iterator;

public class PropertyResource {

	private ArrayList confNames = null;

	private ArrayList resNames = null;

	private ArrayList discardList = null;

	public PropertyResource() {
		confNames = new ArrayList();
		resNames = new ArrayList();

	}

	public PropertyResource(String firstTab) {
		this.confNames = new ArrayList();
		this.resNames = new ArrayList();

		// discardList is still null here, so the first tab is never discarded.
		add(firstTab);
	}

	public void add(Iterator confList, ArrayList discardList) {
		this.discardList = discardList;

		if (confList == null)	return;

		while (confList.hasNext()) {
			String configName = (String)confList.next();
			if (configName.equals("pdlmap") || configName.equals("drvmap"))	continue;
			add(configName);
		}
	}

	public String getConfName(String resName) {
		// indexOf returns the first match on duplicates; both lists must stay equal in length for
		// the index to line up.
		int index = resNames.indexOf(resName);
		if (index < 0) return null;
		return (String)confNames.get(index);
	}

	public String[] getResourceNames() {
		String[] list = new String[resNames.size()];
		resNames.toArray(list);
		return list;
	}

	public ArrayList getConfNames() {
		return confNames;
	}

	private void add(String confName) {
		if (!checkDiscard(confName))	return;

		confNames.add(confName);
		resNames.add(loadResName(confName));
	}

	private boolean checkDiscard(String confName) {
		if (discardList == null)	return true;
		int index = discardList.indexOf(confName);
		return (index < 0);
	}

	private String loadResName(String confName) {
		return confName.toUpperCase();
	}
}
