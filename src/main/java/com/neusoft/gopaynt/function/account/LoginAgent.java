/*
 * The action that LoginManager.run guards: execute performs it, and the other hooks default to
 * doing nothing.
 */
package com.neusoft.gopaynt.function.account;

public abstract class LoginAgent {

    public void onNeedLogin(){}

    public abstract void execute();

    public void onLoginSuccess(){}

    public void onLoginFail(String message){}

    public void onCancel(){}
}
