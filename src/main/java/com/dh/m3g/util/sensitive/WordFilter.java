/*
 * Keeps the words in a character trie whose static root init replaces whole; doFilter reads the
 * root once per call and walks that trie for the whole text.
 */
package com.dh.m3g.util.sensitive;

import android.content.Context;

import com.dh.m3g.util.M3GLOG;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 屏蔽字过滤：init() 从 assets/sensitive_words.txt（每行一个词）载入屏蔽字，
 * doFilter() 把文本中命中的词（最长匹配）换成同样长度的 '*'。
 */
public class WordFilter {
	public static final String WORDS_FILE = "sensitive_words.txt";

	/**
	 * Trie node: children keyed by the next character; end marks that the path from the root
	 * spells a full word.
	 */
	private static class Node {
		final Map<Character, Node> next = new HashMap<Character, Node>();
		boolean end;
	}

	private static Node root = new Node();

	public static synchronized void init(Context context) {
		Node words = new Node();
		try {
			InputStream in = context.getAssets().open(WORDS_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				addWord(words, line.trim());
			}
			reader.close();
		} catch (Exception e) {
			M3GLOG.logW(WordFilter.class.getName(), "WordFilter::init " + e);
		}
		// Words read before a failure are still installed; a missing file installs an empty trie,
		// which leaves all text unchanged.
		root = words;
	}

	private static void addWord(Node words, String word) {
		if (word.length() == 0) {
			return;
		}
		Node node = words;
		for (int i = 0; i < word.length(); i++) {
			Node child = node.next.get(word.charAt(i));
			if (child == null) {
				child = new Node();
				node.next.put(word.charAt(i), child);
			}
			node = child;
		}
		node.end = true;
	}

	public static String doFilter(String text) {
		if (text == null) {
			return null;
		}
		Node words = root;
		StringBuilder sb = new StringBuilder(text);
		int i = 0;
		while (i < text.length()) {
			int matched = 0;
			Node node = words;
			// From each start every trie path is followed as far as the text allows, keeping the
			// longest word; with words ab and abc, xabcd becomes x***d.
			for (int j = i; j < text.length(); j++) {
				node = node.next.get(text.charAt(j));
				if (node == null) {
					break;
				}
				if (node.end) {
					matched = j - i + 1;
				}
			}
			if (matched > 0) {
				for (int k = i; k < i + matched; k++) {
					sb.setCharAt(k, '*');
				}
				// Scanning resumes after the starred span; with no word at i it moves on by one.
				i += matched;
			} else {
				i++;
			}
		}
		return sb.toString();
	}
}
