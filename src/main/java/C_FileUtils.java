import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// ================================================================
// Utilitaires de fichiers
// ================================================================

public class C_FileUtils {

	// ================================================================
	// Lecture d'un fichier texte contenu dans le jar (UTF-8)
	// Parametre : chemin de la ressource, par exemple "/lang/EN.txt"
	// Retourne la liste des lignes
	// ================================================================

	public static List<String> readTextFromJar(String resource) throws Exception {
		List<String> lines = new ArrayList<String>();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				C_FileUtils.class.getResourceAsStream(resource), StandardCharsets.UTF_8));
		String line;
		while ( (line=br.readLine()) != null ) lines.add(line);
		br.close();
		return lines;
	}
}
