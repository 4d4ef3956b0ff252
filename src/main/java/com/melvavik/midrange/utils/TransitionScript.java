/*
 * Keeps a map of states and a DeclarationsProvider, which also acts as the state listener.
 * fromString constructs an instance and compiles the script text. compile splits the text on
 * spaces, tabs and newlines, keeping the separators as tokens. For each line it tracks the
 * indentation level and builds a string of the line's tokens, and it resets both at every newline.
 */
package com.melvavik.midrange.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TransitionScript {
	private Map<String, List<Object>> states = new HashMap<>();
	private DeclarationsProvider declarationsProvider;
	private OnStateListener stateListener;

	private class TransitionTarget {}

	public TransitionScript(int direction, int backgroundColor, DeclarationsProvider declarationsProvider) {
		this.declarationsProvider = declarationsProvider;
		// This assignment works because DeclarationsProvider extends OnStateListener, so one
		// object fills both roles.
		stateListener = declarationsProvider;
	}

	public static TransitionScript fromString(String script, int direction, int backgroundColor, DeclarationsProvider declarationsProvider){
		TransitionScript transitionScript = new TransitionScript(direction, backgroundColor, declarationsProvider);

		return transitionScript.compile(script);
	}

	public TransitionScript compile(TransitionTarget transitionTarget) {
		return this;
	}

	public TransitionScript compile(String script) {
		// Counts leading indentation per line (a tab counts as four spaces) and collects the line's tokens.
		StringTokenizer tokenizer = new StringTokenizer(script, " \n\t", true);
		boolean isNewToken = true;
		int identLevel = 0;
		List<String> decsCounter = new ArrayList<>();
		StringBuilder currentToken = new StringBuilder();
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if("\n".equals(token)) {
				String.format("add '%s' with ident:%d", currentToken.toString(), identLevel);
				currentToken.delete(0, currentToken.length());
				// Both the indentation count and the token buffer reset at each newline, so every
				// line is measured on its own.
				isNewToken = true;
				identLevel = 0;
				continue;
			} else if (isNewToken && " ".equals(token)) {
				identLevel++;
				continue;
			} else if (isNewToken && "\t".equals(token)) {
				identLevel+=4;
				continue;
			}
			isNewToken = false;
			// Each token is wrapped in '!' marks. After the first word, this includes the
			// separating spaces and tabs.
			currentToken.append("!").append(token).append("!");
		}

		return this;

	}

	public void onSaveInstanceState(Bundle outState) {

	}

	public boolean restoreInstanceState(Bundle savedInstanceState) {
		return false;
	}


	public void skip() {

	}

	public void state(String s) {
		if (!states.containsKey(s)) {
		}
	}

	public void onMenuScrolled(int horizontalPadding) {
	}


	public interface OnStateListener {
		void onStateReady(String state);
	}

	/**
	 * Supplies views by declared id, adds and removes declared views, and updates the background.
	 * It also receives state-ready notifications through OnStateListener.
	 */
	public interface DeclarationsProvider extends OnStateListener {
		View getDeclaredView(String id);

		void addDeclaredView(View declaredView, String targetId, ViewGroup.LayoutParams layoutParams);

		void removeDeclaredView(View declaredView);

		void updateBackground(Drawable drawable);
	}
}
