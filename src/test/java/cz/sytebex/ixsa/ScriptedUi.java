package cz.sytebex.ixsa;

import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;

import java.lang.reflect.InvocationHandler;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The tests' user: each question of the UI is answered by a scripted function keyed by the method
 * name; an unscripted question is cancelled. Every call is recorded.
 */
public final class ScriptedUi {
	/**
	 * Keyed by method name alone, so overloads of one method share an answer.
	 */
	public final Map<String, Function<Object[], Object>> answers = new HashMap<>();
	public final List<String> calls = new ArrayList<>();
	/**
	 * calls and args are parallel lists: the same index belongs to the same call.
	 */
	public final List<Object[]> args = new ArrayList<>();

	/** Settings read from (and written to) the given file, as the app keeps them. */
	public static IxsaAppPropertiesInterface props(Path file) {
		return new IxsaAppPropertiesFile(file);
	}

	/**
	 * A user who picks the key file source and the file, enters a wrong password once, then the
	 * right one, and takes the first key.
	 */
	public static ScriptedUi withKeyFile(Path p12, String password) {
		ScriptedUi user = new ScriptedUi();
		// a[1] is the offered list; get() throws if no source has this caption.
		user.answer("chooseProvider", a -> new IxsaUiResult<>(((List<IxsaSigTokenConProvider>) a[1]).stream()
				.filter(p -> p.getCaption().equals("Soubor s certifikátem")).findFirst().get()));
		user.answer("chooseFile", a -> new IxsaUiResult<>(p12.toFile()));
		// The first prompt has a null a[0] and gets the wrong password; a later prompt carries the
		// previous result and gets the right one.
		user.answer("enterPassword", a -> new IxsaUiResult<>(null == a[0] ? "wrong".toCharArray() : password.toCharArray()));
		user.answer("choosePrivateKey", a -> new IxsaUiResult<>(((List<IxsaDSSPrivateKeyEntryHolder>) a[1]).get(0)));
		return user;
	}

	public ScriptedUi answer(String method, Function<Object[], Object> answer) {
		answers.put(method, answer);
		return this;
	}

	public Object[] lastArgs(String method) {
		// Arguments of the latest call of that method; throws if it was never called, as the index
		// is then -1.
		return args.get(calls.lastIndexOf(method));
	}

	public IxsaUiInterface ui() {
		return (IxsaUiInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IxsaUiInterface.class },
				(proxy, method, a) -> {
					calls.add(method.getName());
					args.add(a);
					// Default methods run their own code and are still recorded.
					if (method.isDefault())
						return InvocationHandler.invokeDefault(proxy, method, a);
					Function<Object[], Object> answer = answers.get(method.getName());
					if (null != answer)
						return answer.apply(a);
					// An unscripted method returning anything else gets null, which throws if its
					// return type is primitive.
					return IxsaUiResult.class.equals(method.getReturnType()) ? new IxsaUiResult<>(IxsaUiResultErrorType.USER_CANCEL, null) : null;
				});
	}
}
