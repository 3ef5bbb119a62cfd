package bof.state;

/**
 * A user's session, handed in by the caller.
 */
public interface IStateModule {
	Object getSessionAttribute(String name);

	void setSessionAttribute(String name, Object value);

	void removeSessionAttribute(String name);
}
