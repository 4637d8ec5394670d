/*
 * Checks a typed folder path step by step and returns the first failure as an Error, then walks
 * the resolved real folder collecting regular files whose names end in .mp3 in any letter case.
 * The list is sorted and paired with the real root, which isInside later uses to check that a
 * file, once links are resolved, is still inside. baseName gives a file's name for display.
 */
package com.allavel.client.core.folder;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Checks a folder the player typed and lists the MP3 files in it and its subfolders, at most
 * {@link #MAX_FILES}. Never throws: every problem comes back as a {@link Result} error.
 */
final class FolderScanner {
    static final int MAX_FILES = 2000;

    enum Error { INVALID, NOT_FOUND, NOT_A_FOLDER, NO_MUSIC, UNREADABLE }

    static final class Result {
        /** Sorted and never null, empty on error. */
        final List<Path> files;
        /**
         * True when the walk stopped at an MP3 beyond MAX_FILES; files then holds exactly
         * MAX_FILES entries.
         */
        final boolean truncated;
        /** The folder's real path, which every file lies inside. */
        final Path root;
        /** Null when the scan worked. */
        final Error error;

        Result(List<Path> files, boolean truncated, Path root, Error error) {
            this.files = files;
            this.truncated = truncated;
            this.root = root;
            this.error = error;
        }

        boolean ok() {
            return error == null;
        }
    }

    private FolderScanner() {}

    static Result scan(String folder) {
        Path dir;
        try {
            if (folder == null || folder.isBlank()) {
                return failed(Error.INVALID);
            }
            // Paths.get throws InvalidPathException for text the file system cannot use as a path,
            // and that is reported as INVALID.
            dir = Paths.get(folder.trim());
        } catch (InvalidPathException e) {
            return failed(Error.INVALID);
        }
        if (!Files.exists(dir)) {
            return failed(Error.NOT_FOUND);
        }
        if (!Files.isDirectory(dir)) {
            return failed(Error.NOT_A_FOLDER);
        }
        List<Path> files = new ArrayList<Path>();
        // A one-element array, so the anonymous visitor can set it.
        boolean[] truncated = {false};
        Path root;
        try {
            // Links are resolved before the walk, so every listed path begins with root, as the
            // check in isInside needs.
            root = dir.toRealPath();
            if (!Files.isReadable(root)) {
                return failed(Error.UNREADABLE);
            }
            Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    if (attrs.isRegularFile() && isMp3(file)) {
                        // The check comes before the add, so the 2001st MP3 ends the walk; the
                        // files kept are the first 2000 visited, not the first 2000 by name.
                        if (files.size() == MAX_FILES) {
                            truncated[0] = true;
                            return FileVisitResult.TERMINATE;
                        }
                        files.add(file);
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException e) {
                    return FileVisitResult.CONTINUE; // an unreadable subfolder is left out
                }
            });
        } catch (IOException | SecurityException e) {
            // A failure to resolve or read the root itself, or a SecurityException, is reported as
            // UNREADABLE.
            return failed(Error.UNREADABLE);
        }
        if (files.isEmpty()) {
            return new Result(files, false, root, Error.NO_MUSIC);
        }
        Collections.sort(files);
        return new Result(files, truncated[0], root, null);
    }

    /** Whether a file, links resolved, still lies inside the scanned root. */
    static boolean isInside(Path root, Path file) {
        try {
            // The file is resolved again at each call, so a link that now points outside the
            // folder fails, and a file that no longer exists throws and counts as outside.
            return root != null && file.toRealPath().startsWith(root);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    /** The file name without its extension. */
    static String baseName(Path file) {
        Path name = file.getFileName();
        if (name == null) {
            return "";
        }
        String s = name.toString();
        int dot = s.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that only starts with a dot whole: .mp3 stays .mp3, while
        // song.mp3 gives song.
        return dot > 0 ? s.substring(0, dot) : s;
    }

    private static boolean isMp3(Path file) {
        return file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".mp3");
    }

    private static Result failed(Error error) {
        return new Result(Collections.emptyList(), false, null, error);
    }
}
