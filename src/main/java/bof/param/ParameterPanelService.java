/*
 * Single entry point that opens parameter panels, keeps them in session state through an injected
 * state module, and forwards each per-client call to the panel stored under a client id.
 * setStateModule has to run before openParameterPanel or any lookup, as both use the module
 * directly. registerProvider fills the type-to-class map that panels read the first time they need
 * a provider for a type. Forwarding methods look the panel up through getOpenPanel, so a missing
 * panel raises PANEL_NOT_FOUND_ERROR instead of yielding null.
 */
package bof.param;

import bof.BOFException;
import bof.state.IStateModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterPanelService implements IParameterPanelService{
    /**
     * Created when the class loads; panels read providerClassMap from this instance only, so a
     * separately constructed subclass instance keeps registrations that panels never see.
     */
    private static ParameterPanelService instance = new ParameterPanelService();
    private IStateModule stateModule;
    protected ParameterPanelService(){
    }
    public static ParameterPanelService getInstance() {
        return instance;
    }
    public IStateModule getStateModule() {
        return stateModule;
    }
    public void setStateModule(IStateModule stateModule) {
        this.stateModule = stateModule;
    }
    public void activate() {
    }
    /**
     * Read directly by ParameterPanel in the same package; registering a type again replaces its
     * class, but panels that already cached a provider of that type keep using it.
     */
    Map<ParamType, Class<? extends IParamValueProvider>> providerClassMap = new HashMap<ParamType, Class<? extends IParamValueProvider>>();

    public ParameterPanel openParameterPanel() {
        ParameterPanel panel = new ParameterPanel(stateModule);
        // The panel's own client id becomes the session key, which getParameterPanel later uses to
        // find it.
        stateModule.setSessionAttribute(panel.getClientId(), panel);
        return panel;
    }

    public void registerProvider(ParamType type, Class<? extends IParamValueProvider> clz) {
        providerClassMap.put(type, clz);
    }
    /**
     * Returns true whenever it returns at all; an unknown parameter id is ignored by the panel,
     * while an unknown client id throws.
     */
    public boolean setParamValue(String clientId, String paramId, String value, String displayValue) {
    	IParameterPanel panel = getOpenPanel(clientId);
    	panel.setParameterValue(paramId, value, displayValue);
    	return true;
    }

	public ArrayList<ArrayList<String>> getParamChildValue(String clientId, String paramId,
			String parentField, String parentId) {
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.getParamChildValue(paramId, parentField, parentId);
	}
	public ArrayList<String> getParamDefaultValue(String clientId, String paramId) {
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.getParamDefaultValue(paramId);
	}
	public ArrayList<ArrayList<String>> getParamRootValue(String clientId, String paramId) {
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.getParamRootValue(paramId);
	}
	public ArrayList<ArrayList<String>> getParamStandbyValue(String clientId, String paramId) {
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.getParamStandbyValue(paramId);
	}

    public List<String> getRelatedOutputParameterIdList (String clientId, String paramId) {
        IParameterPanel panel = getOpenPanel(clientId);
        return panel.getRelatedOutputParameterIdList(paramId);
    }

	public List<IParameter> getSortOutputParameterList(String clientId) {
		List<IParameter> result = new ArrayList<IParameter>();
		List<String> outputParameterIdList = new ArrayList<String>();
		IParameterPanel panel = getOpenPanel(clientId);
		Map<String, IParameter> params = panel.getParams();
		// Each id is moved to the end when seen again, so related outputs follow the parameters they depend on.
		for(Map.Entry<String, IParameter> entry : params.entrySet()) {
			String paramId = entry.getValue().getId();
			outputParameterIdList.remove(paramId);
			outputParameterIdList.add(paramId);
			// Goes back through the public method, which looks the panel up again by client id.
			List<String> ids = getRelatedOutputParameterIdList(clientId, paramId);
			for(String id : ids) {
				outputParameterIdList.remove(id);
				outputParameterIdList.add(id);
			}
		}
		// A related id that is not a parameter on this panel gives null from params.get, so it
		// adds a null element to the result.
		for(String paramId : outputParameterIdList) {
			result.add(params.get(paramId));
		}
		return result;
	}

	// A client id whose panel was closed or whose session entry expired fails with PANEL_NOT_FOUND_ERROR.
	private IParameterPanel getOpenPanel(String clientId) {
		IParameterPanel panel = getParameterPanel(clientId);
		if(panel == null) {
			throw new BOFException(ParamErrorCode.PANEL_NOT_FOUND_ERROR).setDetail(clientId);
		}
		return panel;
	}

	/**
	 * May return null when nothing is stored under the id; getOpenPanel turns that case into an
	 * error.
	 */
	@Override
	public IParameterPanel getParameterPanel(String clientId) {
		// The client id is the one openParameterPanel gave the panel.
		return (IParameterPanel)stateModule.getSessionAttribute(clientId);
	}

	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(String clientId, String paramId,
			String parentField, String keyword) {
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.searchTreeParamValueByKeyword(paramId, parentField, keyword);
	}

	@Override
	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(String clientId,
			String paramId) {
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.getOlapParamDefaultValue(paramId);
	}

	@Override
	public ArrayList<ArrayList<String>> searchOlapParamValue(String clientId,
			String paramId, Object filter, int from, int size) {
		// The from and size values reach the panel and its provider unchanged.
		IParameterPanel panel = getOpenPanel(clientId);
		return panel.searchOlapParamValue(paramId, filter, from, size);
	}
}
