/*
 * Finds an open panel by client id and answers OLAP value queries for one of its parameters.
 */
package bof.param;

import java.util.ArrayList;

public interface IParameterPanelService {
	IParameterPanel getParameterPanel(String clientId);

	ArrayList<ArrayList<String>> getOlapParamDefaultValue(String clientId, String paramId);

	ArrayList<ArrayList<String>> searchOlapParamValue(String clientId, String paramId, Object filter, int from, int size);
}
