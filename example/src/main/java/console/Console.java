package console;

import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Starts the stand-in game with the mod loaded, then types each line of standard input into it. */
public final class Console {
    public static void main(String[] args) throws IOException {
        StandInGame.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reading stops at end of input, or earlier when HostActions.run reports false for a line.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Blank lines and lines starting with # are not echoed, but they are still passed to
            // HostActions.run.
            if (!line.isBlank() && !line.strip().startsWith("#")) StandInGame.print("$ " + line.strip());
            if (!HostActions.run(line)) break;
        }
    }
}
