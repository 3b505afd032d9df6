// Stand-in for the Wintertree SSCE spelling engine (commercial, not served by any registry): a spelling session configured by properties.
// Checks words against a word list, one word a line: the file named by the property "wordList",
// /usr/share/dict/words by default. Words added by the user go to a set and, if the property
// "userDictionary" names a file, are appended to it (and read from it at start).
// Without a readable word list there is nothing to check against, and every word passes.
package com.wintertree.ssce;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropSpellingSession {
    private final Set<String> words = new HashSet<>();
    private final Set<String> userWords = new HashSet<>();
    private final Path userFile;

    public PropSpellingSession(Properties properties) {
        Path list = Path.of(properties.getProperty("wordList", "/usr/share/dict/words"));
        String user = properties.getProperty("userDictionary");
        userFile = user == null ? null : Path.of(user);
        read(list, words);
        if (userFile != null) {
            read(userFile, userWords);
        }
    }

    public boolean check(String word) {
        String key = word.toLowerCase(Locale.ROOT);
        return words.isEmpty() || words.contains(key) || userWords.contains(key)
                || key.chars().noneMatch(Character::isLetter);
    }

    /** Up to max known words within two edits of the word, nearest first. */
    public String[] suggest(String word, int max) {
        String key = word.toLowerCase(Locale.ROOT);
        Map<String, Integer> near = new HashMap<>();
        for (Set<String> set : List.of(words, userWords)) {
            for (String candidate : set) {
                if (Math.abs(candidate.length() - key.length()) <= 2) {
                    int distance = distance(key, candidate);
                    if (distance <= 2) {
                        near.put(candidate, distance);
                    }
                }
            }
        }
        boolean capital = !word.isEmpty() && Character.isUpperCase(word.charAt(0));
        return near.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().thenComparing(Map.Entry.comparingByKey()))
                .limit(Math.max(0, max)).map(Map.Entry::getKey)
                .map(s -> capital ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s)
                .toArray(String[]::new);
    }

    public void addUserWord(String word) {
        if (userWords.add(word.toLowerCase(Locale.ROOT)) && userFile != null) {
            try {
                Files.writeString(userFile, word + System.lineSeparator(), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static void read(Path file, Set<String> into) {
        try {
            for (String line : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).split("\\R")) {
                if (!line.isBlank()) {
                    into.add(line.trim().toLowerCase(Locale.ROOT));
                }
            }
        } catch (IOException e) {
            // a missing list leaves the set empty
        }
    }

    /** Edit distance, counting a swap of two neighbouring letters as one edit. */
    private static int distance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                if (i == 0 || j == 0) {
                    d[i][j] = i + j;
                    continue;
                }
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1),
                        d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }
}
