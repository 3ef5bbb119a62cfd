/*
 * Panel as a value provider sees it through init: its parameters keyed by id, plus the provider's
 * value queries, addressed by parameter id rather than by IParameter object.
 */
package bof.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IParameterPanel {
	/**
	 * Sets a parameter's value and display value, found by its id.
	 */
	void setParameterValue(String id, String value, String displayValue);

	Map<String, IParameter> getParams();

	ArrayList<ArrayList<String>> getParamStandbyValue(String paramId);

	ArrayList<String> getParamDefaultValue(String paramId);

	ArrayList<ArrayList<String>> getParamRootValue(String paramId);

	ArrayList<ArrayList<String>> getParamChildValue(String paramId, String parentField, String parentId);

	ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(String paramId, String parentField, String keyword);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(String paramId);

	ArrayList<ArrayList<String>> searchOlapParamValue(String paramId, Object filter, int from, int size);

	List<String> getRelatedOutputParameterIdList(String paramId);
}
