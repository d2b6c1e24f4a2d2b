/*
 * Drives the stub server through console lines and checks what the plugin prints. run starts the
 * server on its first call in a test and captures everything written to standard output. It
 * returns the whole captured text each time, so assertions match on how the output ends or what it
 * contains. config writes a new config.yml, which the server only sees once the plugin rereads it.
 */
package dev.luno.soulbind;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoulBindTest {

    @TempDir
    Path dir;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    String run(String... lines) throws Exception {
        // Empty output means the server has not started yet, and JUnit creates a fresh instance
        // for each test, so each test boots its own server.
        if (out.size() == 0) {
            System.setOut(new PrintStream(out, true, "UTF-8"));
            new Bukkit(dir.toFile());
        }
        for (String line : lines) Bukkit.server.console(line);
        return out.toString("UTF-8");
    }

    void config(String yaml) throws Exception {
        run();
        Files.writeString(dir.resolve("plugins/SoulBind/config.yml"), yaml);
    }

    @Test
    void loadsAndAnswersSoulbind() throws Exception {
        // Bare soulbind gets the usage from plugin.yml, r completes to [reload], and x completes
        // to [].
        assertTrue(run("soulbind", "tab soulbind r", "tab soulbind x").endsWith("] /soulbind reload\n[reload]\n[]\n"));
        assertTrue(Files.exists(dir.resolve("plugins/SoulBind/config.yml")));
    }

    @Test
    void oneDeathTakesEveryUnprotectedSoul() throws Exception {
        String text = run("join Alice", "join Bob soulbind.bypass", "join Carol", "kill Alice", "tick 19");
        assertTrue(text.contains("protected: \u00a7f1\n") && text.endsWith("Carol hears BLOCK_BELL_USE at 1.0, 0.5\n"));
        text = run("tick 42");
        // After 61 ticks in all, Carol dies from the global death, and the text Triggered by
        // appears exactly once.
        assertTrue(text.endsWith("global death\nCarol died\n") && text.split("Triggered by").length == 2);
    }

    @Test
    void sequenceBranches() throws Exception {
        config("global-death: {enabled: false}");
        assertTrue(run("join Alice", "join Carol", "kill Alice", "tick 60").endsWith("Alice died\n"));
        config("global-death: {sounds: {a: {sound: nope}, c: {}, b: {sound: block_bell_use}}}");
        String text = run("soulbind reload", "join Dave", "kill Dave", "tick 1", "stop", "tick 60");
        assertTrue(text.contains("'nope' not found") && text.contains("'' not found") && text.contains("Carol hears BLOCK"));
        assertTrue(!text.contains("protected") && text.endsWith("Souls are free\n"));
    }

    @Test
    void reloadOnlyWithPermission() throws Exception {
        run("join Bob x", "as Bob soulbind reload");
        config("permissions: {reload: x}");
        // Bob holds only x, so the default permission refuses him once. After the file names x he
        // is refused twice more, because the check still reads the old config. The console then
        // reloads, which makes three refusals before his success.
        String text = run("as Bob soulbind reload", "as Bob soulbind reload", "soulbind reload", "as Bob soulbind reload");
        assertTrue(text.split("lack").length == 4 && text.endsWith("reloaded\n"));
    }
}
