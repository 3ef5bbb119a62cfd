/*
 * Exercises ParameterPanelService and ParameterPanel against stub parameters and providers that
 * echo their inputs, so each assertion can check which parameter and arguments reached the
 * provider. Because getInstance hands every test the same service, open() resets it before each
 * test: it clears the provider registry, sets a fresh map-backed session, registers EchoProvider
 * for RELATIONAL and opens a panel holding parameter "a". The providers also keep static state, so
 * registration and the static counters must be reset before the panel is opened and queried.
 */
package bof.param;

import static org.junit.Assert.*;

import bof.BOFException;
import bof.state.IStateModule;

import com.freequery.expression.ParamValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ParameterPanelTest {
	/**
	 * Session kept in a plain map, so tests can read what the service stored, such as the panel
	 * under its client id.
	 */
	public static class MapState extends HashMap<String, Object> implements IStateModule {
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

	/**
	 * Parameter with no values of its own; related holds the output ids that EchoProvider hands
	 * back as the related output list.
	 */
	public static class Param implements IParameter {
		String id;
		ParamType type;
		List<String> related;
		ParamValue value;

		Param(String id, ParamType type, String... related) {
			this.id = id;
			this.type = type;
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

	/**
	 * Builds a one-row table from the given cells, the shape every EchoProvider query returns, so
	 * expected results compare by list equality.
	 */
	static ArrayList<ArrayList<String>> rows(String... cells) {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		rows.add(new ArrayList<String>(Arrays.asList(cells)));
		return rows;
	}

	/** Answers with what reached it, and records the panels it was initialised with. */
	public static class EchoProvider implements IParamValueProvider {
		/**
		 * Static so it outlives provider instances; open() clears it, and the once-per-type test
		 * reads it to count the initialised providers.
		 */
		static List<IParameterPanel> inits = new ArrayList<IParameterPanel>();

		public void init(IParameterPanel panel) {
			inits.add(panel);
		}

		public ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param) {
			return rows("standby", param.getId());
		}

		public ArrayList<String> getParamDefaultValue(IParameter param) {
			return rows("default", param.getId()).get(0);
		}

		public void setParamCurrentValueFromDefaultValue(IParameter param) {
			param.setValue("default", param.getId());
		}

		public ArrayList<ArrayList<String>> getParamRootValue(IParameter param) {
			return rows("root", param.getId());
		}

		public ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String parentField, String parentId) {
			return rows("child", param.getId(), parentField, parentId);
		}

		public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String parentField, String keyword) {
			return rows("keyword", param.getId(), parentField, keyword);
		}

		public ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param) {
			return rows("olap", param.getId());
		}

		public ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object filter, int from, int size) {
			// Flattens every argument into the row so a test can see that filter, from and size
			// arrived unchanged; the cast assumes a String filter.
			return rows("olap", param.getId(), (String)filter, "" + from, "" + size);
		}

		public List<String> getRelatedOutputParameterIdList(IParameter param) {
			return ((Param)param).related;
		}
	}

	/**
	 * Fails init while failures is positive; open() sets it to 1, so only the first attempt throws
	 * and a retry succeeds.
	 */
	public static class FailingProvider extends EchoProvider {
		static int failures;

		public void init(IParameterPanel panel) {
			// Post-decrement: with failures at 1 the check sees 1 and throws, leaving 0, so the
			// next call passes.
			if(failures-- > 0)
				throw new IllegalStateException();
		}
	}

	private ParameterPanelService service = ParameterPanelService.getInstance();
	private MapState state = new MapState();
	private ParameterPanel panel;
	private String id;
	private Param a = new Param("a", ParamType.RELATIONAL);

	@Before
	public void open() {
		// Empties the registry, reached here as a package-private field, so providers an earlier
		// test registered, such as for OLAP, don't carry over.
		service.providerClassMap.clear();
		service.setStateModule(state);
		service.registerProvider(ParamType.RELATIONAL, EchoProvider.class);
		// Cleared before the panel opens, so inits records only this test's providers.
		EchoProvider.inits.clear();
		FailingProvider.failures = 1;
		panel = service.openParameterPanel();
		id = panel.getClientId();
		panel.addParameter(a);
	}

	@Test
	public void providerIsMadeOncePerTypeAndKeptAfterReRegistration() {
		panel.addParameter(new Param("b", ParamType.RELATIONAL));
		// This first query makes the RELATIONAL provider. Registering FailingProvider afterwards
		// must not replace it, so b's query still reaches EchoProvider and inits holds this panel
		// exactly once.
		service.getParamStandbyValue(id, "a");
		service.registerProvider(ParamType.RELATIONAL, FailingProvider.class);
		assertEquals(rows("standby", "b"), service.getParamStandbyValue(id, "b"));
		assertEquals(Arrays.asList(panel), EchoProvider.inits);
	}

	@Test
	public void panelIsKeptInTheSessionUntilClosed() {
		// The session map keys the panel by its client id.
		assertSame(panel, state.get(id));
		assertSame(panel, service.getParameterPanel(id));
		assertNotEquals(id, service.openParameterPanel().getClientId());
		panel.close();
		assertNull(service.getParameterPanel(id));
		try {
			// After close, service calls by that client id throw a BOFException whose message
			// names the id.
			service.setParamValue(id, "a", "1", "One");
			fail();
		} catch (BOFException e) {
			assertEquals("No open parameter panel has the client id: " + id, e.getMessage());
		}
	}

	@Test
	public void parametersAreAddedReplacedAndRemoved() {
		Param replacement = new Param("a", ParamType.RELATIONAL);
		// Adding a parameter under an existing id replaces the earlier one.
		panel.addParameter(replacement);
		assertSame(replacement, panel.getParams().get("a"));
		panel.removeParameter("a");
		assertTrue(panel.getParams().isEmpty());
	}

	@Test
	public void setParamValueShowsInGetParamValues() {
		panel.addParameter(new Param("b", ParamType.RELATIONAL));
		assertTrue(service.setParamValue(id, "a", "1", "One"));
		// An id with no parameter is still reported as set, yet adds no entry to getParamValues.
		assertTrue(service.setParamValue(id, "unknown", "2", "Two"));
		Map<String, ParamValue> values = panel.getParamValues();
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), values.keySet());
		assertEquals("1", values.get("a").getValue());
		assertEquals("One", values.get("a").getDisplayValue());
		// b was never set, so its key maps to null.
		assertNull(values.get("b"));
	}

	@Test
	public void standbyValues() {
		assertEquals(rows("standby", "a"), service.getParamStandbyValue(id, "a"));
		assertEquals(rows("standby", "a"), panel.getParameterStandByValue("a"));
	}

	@Test
	public void defaultValues() {
		assertEquals(Arrays.asList("default", "a"), service.getParamDefaultValue(id, "a"));
		// The provider writes the value and display value straight into the parameter object.
		panel.setParamCurrentValueFromDefaultValue(a);
		assertEquals("default", a.value.getValue());
		assertEquals("a", a.value.getDisplayValue());
	}

	@Test
	public void treeValues() {
		assertEquals(rows("root", "a"), service.getParamRootValue(id, "a"));
		assertEquals(rows("child", "a", "parent", "p1"), service.getParamChildValue(id, "a", "parent", "p1"));
		assertEquals(rows("keyword", "a", "parent", "k"), service.searchTreeParamValueByKeyword(id, "a", "parent", "k"));
	}

	@Test
	public void olapValues() {
		service.registerProvider(ParamType.OLAP, EchoProvider.class);
		panel.addParameter(new Param("m", ParamType.OLAP));
		assertEquals(rows("olap", "m"), service.getOlapParamDefaultValue(id, "m"));
		assertEquals(rows("olap", "m", "f", "1", "2"), service.searchOlapParamValue(id, "m", "f", 1, 2));
	}

	@Test
	public void relatedOutputsComeAfterTheParameterNamingThem() {
		// Re-adding "a" with related ids replaces it; "missing" names no parameter.
		panel.addParameter(new Param("a", ParamType.RELATIONAL, "b", "missing"));
		panel.addParameter(new Param("b", ParamType.RELATIONAL));
		assertEquals(Arrays.asList("b", "missing"), service.getRelatedOutputParameterIdList(id, "a"));
		List<String> ids = new ArrayList<String>();
		for(IParameter param : service.getSortOutputParameterList(id)) {
			ids.add(param == null ? null : param.getId());
		}
		// Three entries: a, b, and a null where "missing" found no parameter; a must precede b,
		// which it names.
		assertEquals(3, ids.size());
		assertTrue(ids.indexOf("a") < ids.indexOf("b"));
		assertTrue(ids.contains(null));
	}

	@Test
	public void unknownParameterIdGivesNull() {
		// Every lookup for an id the panel lacks returns null rather than throwing.
		assertNull(service.getParamStandbyValue(id, "x"));
		assertNull(panel.getParameterStandByValue("x"));
		assertNull(service.getParamDefaultValue(id, "x"));
		assertNull(service.getParamRootValue(id, "x"));
		assertNull(service.getParamChildValue(id, "x", "parent", "p"));
		assertNull(service.searchTreeParamValueByKeyword(id, "x", "parent", "k"));
		assertNull(service.getOlapParamDefaultValue(id, "x"));
		assertNull(service.searchOlapParamValue(id, "x", "f", 0, 1));
		assertNull(service.getRelatedOutputParameterIdList(id, "x"));
	}

	@Test
	public void failedInitGivesParamTypeErrorAndIsRetried() {
		// failures is 1 from open(), so the first OLAP call fails inside init.
		service.registerProvider(ParamType.OLAP, FailingProvider.class);
		panel.addParameter(new Param("m", ParamType.OLAP));
		try {
			service.getOlapParamDefaultValue(id, "m");
			fail();
		} catch (BOFException e) {
			// The failure surfaces as PARAM_TYPE_ERROR with no detail, keeping init's exception as
			// the cause.
			assertEquals(ParamErrorCode.PARAM_TYPE_ERROR.toString(), e.getMessage());
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		// The failed provider was not kept: this call makes a new one, whose init now passes.
		assertEquals(rows("olap", "m"), service.getOlapParamDefaultValue(id, "m"));
	}

	@Test
	public void typeWithNoProviderThrowsParamTypeError() {
		// OLAP has no provider in this test, because open() cleared the registry.
		panel.addParameter(new Param("p", ParamType.OLAP));
		try {
			service.getParamStandbyValue(id, "p");
			fail();
		} catch (BOFException e) {
			assertEquals("No value provider can be made for the parameter type: OLAP", e.getMessage());
		}
	}
}
