/*
 * Holds one client's parameters by id and answers value queries for them by handing each one to a
 * provider chosen by its parameter type. Each panel gets a generated client id, under which
 * ParameterPanelService stores it in session state, and close removes that entry. Most query
 * methods return null for an unknown parameter id. Otherwise they fetch the provider through
 * getParamValueProvider, which reads the class registered in the service singleton. The provider
 * gets this panel through init, so one instance serves all parameters of a type within this panel
 * but is not shared with other panels.
 */
package bof.param;

import bof.BOFException;
import bof.state.IStateModule;
import bof.util.UUIDGenerator;

import com.freequery.expression.ParamValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterPanel implements IParameterPanel{
	/**
	 * Holds one provider per parameter type for this panel only; an entry is added only after its
	 * init has succeeded.
	 */
	private Map<ParamType, IParamValueProvider> providers = new HashMap();
	/**
	 * Keyed by each parameter's getId(), so adding a second parameter with the same id replaces
	 * the first.
	 */
	private Map<String, IParameter> params = new HashMap();
	/**
	 * Fixed at construction and used as the session attribute key for this panel.
	 */
	private String clientId = UUIDGenerator.generate();
	private IStateModule stateModule;

	public ParameterPanel (IStateModule stateModule) {
		this.stateModule = stateModule;
	}

	public String getClientId() {
		return clientId;
	}

    /**
     * Only drops the session entry; parameters and cached providers stay in this object.
     */
    public void close() {
        if(stateModule != null) {
            stateModule.removeSessionAttribute(clientId);
        }
    }


	// Provider instances are created lazily from the registered class and cached per parameter type.
	private IParamValueProvider getParamValueProvider (String paramId) {
		IParameter param = params.get(paramId);
		if(param == null) {
			return null;
		}
		ParamType type = param.getParamType();
		IParamValueProvider provider = providers.get(type);
		if(provider != null) {
			return provider;
		}
		// The class must be registered for this type before the first query on it, or the call
		// fails with PARAM_TYPE_ERROR carrying the type name as detail.
		Class<? extends IParamValueProvider> clz = ParameterPanelService.getInstance().providerClassMap.get(type);
        if(clz == null) {
            throw new BOFException(ParamErrorCode.PARAM_TYPE_ERROR)
                    .setDetail(type.name());
        }
        try {
            // Needs an accessible no-argument constructor; any reflective failure is wrapped as
            // PARAM_TYPE_ERROR with the cause, while a BOFException thrown by init passes through
            // unchanged.
            provider = clz.newInstance();
            provider.init(this);
            // Caching happens after init, so a failed init caches nothing and the next query tries
            // again.
            providers.put(type, provider);
            return provider;
        } catch (BOFException e) {
            throw e;
        } catch (Exception e) {

            throw new BOFException(ParamErrorCode.PARAM_TYPE_ERROR, e);
        }
	}

	public void addParameter(IParameter param) {
		params.put(param.getId(), param);
	}

	/**
	 * Gives the same result as getParamStandbyValue.
	 */
	public ArrayList<ArrayList<String>> getParameterStandByValue(String paramId) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.getParamStandbyValue(params.get(paramId));
	}

	/**
	 * Builds a new map each call, reading every parameter's current value at that moment.
	 */
	public Map<String,ParamValue> getParamValues() {
		Map<String,ParamValue> result = new HashMap();
		for(Map.Entry<String,IParameter> entry : this.params.entrySet()) {
			result.put(entry.getKey(), entry.getValue().getParamValue());
		}
		return result;
	}

	/**
	 * An unknown id is ignored silently rather than raising an error.
	 */
	public void setParameterValue(String id, String value, String displayValue) {
		IParameter param = params.get(id);
		if(param != null) {
			param.setValue(value, displayValue);
		}
	}

	public ArrayList<ArrayList<String>> getOlapParamDefaultValue(String paramId) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.getOlapParamDefaultValue(params.get(paramId));
	}

	public ArrayList<String> getParamDefaultValue(String paramId) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.getParamDefaultValue(params.get(paramId));
	}

	public ArrayList<ArrayList<String>> getParamRootValue(String paramId) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.getParamRootValue(params.get(paramId));
	}


	public ArrayList<ArrayList<String>> getParamStandbyValue(String paramId) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.getParamStandbyValue(params.get(paramId));
	}

	public ArrayList<ArrayList<String>> getParamChildValue(String paramId, String parentField, String parentId) {
		if(params.get(paramId) == null)
			return null;
        IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.getParamChildValue(params.get(paramId), parentField, parentId);
	}

    public List<String> getRelatedOutputParameterIdList (String paramId) {
        if(params.get(paramId) == null)
            return null;
        IParamValueProvider provider = getParamValueProvider(paramId);
        return provider.getRelatedOutputParameterIdList(params.get(paramId));
    }

    /**
     * The cached provider for the parameter's type stays, since other parameters may share it.
     */
    public void removeParameter(String paramId) {
        params.remove(paramId);
    }
	/**
	 * Returns the live map, so changes made through it alter this panel; the service iterates it
	 * to order outputs.
	 */
	public Map<String, IParameter> getParams() {
		return params;
	}

	/**
	 * Unlike the query methods there is no unknown-id check here, so the parameter must already
	 * have been added under its id.
	 */
	public void setParamCurrentValueFromDefaultValue(IParameter param) {
		IParamValueProvider provider = getParamValueProvider(param.getId());
		provider.setParamCurrentValueFromDefaultValue(param);
	}

	@Override
	public ArrayList<ArrayList<String>> searchTreeParamValueByKeyword(String paramId,
			String parentField, String keyword) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.searchTreeParamValueByKeyword(params.get(paramId), parentField, keyword);
	}

	@Override
	public ArrayList<ArrayList<String>> searchOlapParamValue(String paramId,
			Object filter, int from, int size) {
		if(params.get(paramId) == null)
			return null;
		IParamValueProvider provider = getParamValueProvider(paramId);
		return provider.searchOlapParamValue(params.get(paramId), filter, from, size);
	}
}
