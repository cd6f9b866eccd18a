/*
 * Adapts a two-argument callback to a token result, casting the arguments to OAuthToken and
 * Throwable, calling the wrapped function and returning Unit.INSTANCE; both kind branches act the
 * same.
 */
package unnamed;

import com.kakao.sdk.auth.model.OAuthToken;

public final class TokenResultHandler extends LambdaBase implements Function2 {
	public final int kind;
	public final Function2 function;

	public TokenResultHandler(Function2 function, int kind) {
		super(2);
		this.kind = kind;
		this.function = function;
	}

	@Override
	public final Object invoke(Object token, Object error) {
		switch (kind) {
			case 0:
				function.invoke((OAuthToken) token, (Throwable) error);
				return Unit.INSTANCE;
			default:
				function.invoke((OAuthToken) token, (Throwable) error);
				return Unit.INSTANCE;
		}
	}
}
