package bof.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the values of one parameter type; the caller writes the class and registers it, and
 * ParameterPanel creates one instance per type with a no-argument constructor.
 */
public interface IParamValueProvider {
	void init(IParameterPanel panel);

	ArrayList<ArrayList<String>> getParamStandbyValue(IParameter param);

	ArrayList<String> getParamDefaultValue(IParameter param);

	void setParamCurrentValueFromDefaultValue(IParameter param);

	ArrayList<ArrayList<String>> getParamRootValue(IParameter param);

	ArrayList<ArrayList<String>> getParamChildValue(IParameter param, String parentField, String parentId);

	ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(IParameter param, String parentField, String keyword);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(IParameter param);

	ArrayList<ArrayList<String>> searchOlapParamValue(IParameter param, Object filter, int from, int size);

	List<String> getRelatedOutputParameterIdList(IParameter param);
}
