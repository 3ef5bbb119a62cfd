package bof.param;

import static org.junit.Assert.*;

import bof.BOFException;
import bof.state.IStateModule;

import com.freequery.expression.ParamValue;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

public class ParameterPanelTest {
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

	public static class Param implements IParameter {
		String id;
		ParamType type;
		ParamValue value;

		Param(String id, ParamType type) {
			this.id = id;
			this.type = type;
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

	private ParameterPanelService service = ParameterPanelService.getInstance();
	private MapState state = new MapState();
	private ParameterPanel panel;

	@Before
	public void open() {
		service.providerClassMap.clear();
		service.setStateModule(state);
		panel = service.openParameterPanel();
	}

	@Test
	public void typeWithNoProviderThrowsParamTypeError() {
		panel.addParameter(new Param("p", ParamType.OLAP));
		try {
			service.getParamStandbyValue(panel.getClientId(), "p");
			fail();
		} catch (BOFException e) {
			assertEquals("No value provider can be made for the parameter type: OLAP", e.getMessage());
		}
	}
}
