/*
 * Runs the parameter panel library end to end over in-memory tables. It installs a map-backed
 * session, registers TableProvider for relational parameters, opens a panel, adds three
 * table-backed parameters, and prints what each service query returns. TableProvider answers every
 * query by filtering the parameter's own table, so each printed row follows directly from REGIONS
 * or PRODUCTS. The session must be set and a provider registered before the panel is queried. The
 * OLAP provider is registered only partway through, to show the error raised before it exists.
 */
import bof.BOFException;
import bof.param.IParamValueProvider;
import bof.param.IParameter;
import bof.param.IParameterPanel;
import bof.param.ParamType;
import bof.param.ParameterPanel;
import bof.param.ParameterPanelService;
import bof.state.IStateModule;

import com.freequery.expression.ParamValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Plays the reporting server's part: hands in a session, registers a provider, opens a panel and
 * prints what each job returns. Run after the build: java -cp target/classes example/ParameterPanelExample.java
 */
public class ParameterPanelExample {
	// id, name, parent id ("" for a root)
	static final String[][] REGIONS = {{"eu", "Europe", ""}, {"de", "Germany", "eu"}, {"fr", "France", "eu"},
			{"as", "Asia", ""}, {"jp", "Japan", "as"}};
	/**
	 * Two columns only, so the tree queries, which read a third parent column, can't be run on
	 * these tables.
	 */
	static final String[][] PRODUCTS = {{"p1", "Laptop"}, {"p2", "Phone"}, {"p3", "Monitor"}, {"p4", "Mouse"},
			{"p5", "Keyboard"}};

	/** One user's session, kept in a map. */
	public static class Session extends HashMap<String, Object> implements IStateModule {
		public Object getSessionAttribute(String name) {
			return get(name);
		}

		public void setSessionAttribute(String name, Object value) {
			put(name, value);
		}

		public void removeSessionAttribute(String name) {
			remove(name);
		}
	}

	/** A report parameter over a table, with the ids of the output parameters it relates to. */
	public static class TableParam implements IParameter {
		String id;
		ParamType type;
		/**
		 * Rows of the table: TableProvider reads column 0 as the id, column 1 as the name and, for
		 * tree queries only, column 2 as the parent id.
		 */
		String[][] table;
		List<String> related;
		/**
		 * Null until setValue is called, and getParamValues then shows null for this parameter, as
		 * for market below.
		 */
		ParamValue value;

		TableParam(String id, ParamType type, String[][] table, String... related) {
			this.id = id;
			this.type = type;
			this.table = table;
			this.related = Arrays.asList(related);
		}

		public String getId() {
			return id;
		}

		public ParamType getParamType() {
			return type;
		}

		public ParamValue getParamValue() {
			return value;
		}

		public void setValue(String value, String displayValue) {
			this.value = new ParamValue(value, displayValue);
		}
	}

	/** Serves each parameter's values from its table, as rows of id and name. */
	public static class TableProvider implements IParamValueProvider {
		public void init(IParameterPanel panel) {
		}

		/**
		 * Shared by every query: it keeps the rows that pass the filter and copies only the id and
		 * name columns into fresh lists. The cast means param must be a TableParam.
		 */
		ArrayList<ArrayList<String>> rows(IParameter param, Predicate<String[]> filter) {
			ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
			for(String[] row : ((TableParam)param).table) {
				if(filter.test(row)) {
					result.add(new ArrayList<String>(Arrays.asList(row[0], row[1])));
				}
			}
			return result;
		}

		public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
			return rows(param, row -> true);
		}

		public ArrayList<String> getParamDefaultValue(IParameter param) {
			// The table's first row is the default, e.g. [eu, Europe] for REGIONS; an empty table
			// makes get(0) throw IndexOutOfBoundsException.
			return getParamStandbyValue(param).get(0);
		}

		public void setParamCurrentValueFromDefaultValue(IParameter param) {
			ArrayList<String> value = getParamDefaultValue(param);
			param.setValue(value.get(0), value.get(1));
		}

		public ArrayList<ArrayList<String>> getParamRootValue(IParameter param) {
			// Roots are rows with an empty parent column: eu and as for REGIONS.
			return rows(param, row -> row[2].isEmpty());
		}

		public ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String parentField, String parentId) {
			// parentField is ignored, since column 2 is always taken as the parent id; parentId
			// "eu" gives de and fr.
			return rows(param, row -> row[2].equals(parentId));
		}

		public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String parentField, String keyword) {
			// Case-sensitive substring match on the name, with parentField ignored; "an" matches
			// Germany, France and Japan.
			return rows(param, row -> row[1].contains(keyword));
		}

		public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param) {
			// subList returns a view, so it is copied into a standalone ArrayList; for PRODUCTS
			// the result is [[p1, Laptop]].
			return new ArrayList<ArrayList<String>>(getParamStandbyValue(param).subList(0, 1));
		}

		public ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object filter, int from, int size) {
			ArrayList<ArrayList<String>> found = rows(param, row -> row[1].contains(String.valueOf(filter)));
			// Both bounds are clamped to the match count, so paging past the end gives an empty
			// list instead of throwing. For "e" the matches are Phone, Mouse and Keyboard, so from
			// 1 with size 2 yields Mouse and Keyboard.
			return new ArrayList<ArrayList<String>>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
		}

		public List<String> getRelatedOutputParameterIdList(IParameter param) {
			return ((TableParam)param).related;
		}
	}

	static void print(String label, Object value) {
		System.out.println(label + ": " + value);
	}

	public static void main(String[] args) {
		ParameterPanelService service = ParameterPanelService.getInstance();
		// The session must be in place before a panel opens, because the panel is kept in it under
		// its client id.
		service.setStateModule(new Session());
		service.registerProvider(ParamType.RELATIONAL, TableProvider.class);
		ParameterPanel panel = service.openParameterPanel();
		String clientId = panel.getClientId();
		// region names product as a related output, which puts region ahead of product in the
		// sorted output list.
		TableParam region = new TableParam("region", ParamType.RELATIONAL, REGIONS, "product");
		panel.addParameter(region);
		panel.addParameter(new TableParam("product", ParamType.RELATIONAL, PRODUCTS));
		// market is OLAP, a type with no provider registered yet.
		panel.addParameter(new TableParam("market", ParamType.OLAP, PRODUCTS));

		print("standby values of product", service.getParamStandbyValue(clientId, "product"));
		print("default of region", service.getParamDefaultValue(clientId, "region"));
		// Goes through TableProvider, which sets region to eu / Europe from the table's first row.
		panel.setParamCurrentValueFromDefaultValue(region);
		print("region's value from its default", region.getParamValue().getValue() + " " + region.getParamValue().getDisplayValue());
		print("root regions", service.getParamRootValue(clientId, "region"));
		print("children of eu", service.getParamChildValue(clientId, "region", "parent", "eu"));
		print("regions with 'an'", service.searchTreeParamValueByKeyword(clientId, "region", "parent", "an"));
		try {
			// Expected to throw a BOFException, because no provider is registered for OLAP yet.
			service.getOlapParamDefaultValue(clientId, "market");
		} catch (BOFException e) {
			print("OLAP before its provider is registered", e.getMessage());
		}
		service.registerProvider(ParamType.OLAP, TableProvider.class);
		print("OLAP default of market", service.getOlapParamDefaultValue(clientId, "market"));
		print("OLAP search 'e', from 1, size 2", service.searchOlapParamValue(clientId, "market", "e", 1, 2));
		service.setParamValue(clientId, "product", "p2", "Phone");
		for(Map.Entry<String, ParamValue> entry : panel.getParamValues().entrySet()) {
			ParamValue value = entry.getValue();
			// market was never set, so its entry maps to null and is printed as null.
			print("value of " + entry.getKey(), value == null ? null : value.getValue() + " " + value.getDisplayValue());
		}
		print("related outputs of region", service.getRelatedOutputParameterIdList(clientId, "region"));
		List<String> sorted = new ArrayList<String>();
		// A parameter comes before the outputs it names, so region precedes product here.
		for(IParameter param : service.getSortOutputParameterList(clientId)) {
			sorted.add(param.getId());
		}
		print("sorted output parameters", sorted);
		print("panel found by its client id", service.getParameterPanel(clientId) == panel);
		panel.close();
		// After close, the lookup by client id returns null.
		print("panel found after close", service.getParameterPanel(clientId));
	}
}
