/*
 * Converts POSIX permissions into an integer file mode. The input is either a permission set or an
 * ls-style string, with or without its leading file-type character. pravaToInt works out the
 * special bits itself and reuses posixToIntMode for the nine ordinary bits.
 */
package adis.deploy.file;

import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

public class FilePermisionsLib {

    // poradi hodnot PosixFilePermission (OWNER_READ .. OTHERS_EXECUTE) odpovida bitum oktaloveho modu od nejvyssiho
    public static int posixToIntMode(Set<PosixFilePermission> perms) {
        PosixFilePermission[] allPermissions = PosixFilePermission.values();
        int result = 0;
        for (int i = 0; i < allPermissions.length; i++) {
            // Example: rwxr-x--- sets the bits 111 101 000, giving 0750 (488).
            result <<= 1;
            result |= (perms.contains(allPermissions[i])) ? 1 : 0;
        }
        return result;
    }

    public static int pravaToInt(String prava) {
        int x=0;
        if(prava.length()==10){
            prava = prava.substring(1);
        }
        // Letters s/S/t/T only count after the first character. An s/S in the owner part adds
        // 04000, one in the group part adds 02000, and a t/T adds 01000; e.g. rwsr-x--- gives
        // 04000 + 0750 = 2536.
        if(prava.matches(".+[sStT].*")){
            if(prava.matches(".+[tT].*")){
                x=x+0b001000000000;
            }
            if(prava.substring(0,4).matches(".+[sS].+")){
                x=x+0b100000000000;
            }
            if(prava.substring(4,8).matches(".+[sS].+")){
                x=x+0b010000000000;
            }
            // Lowercase s/t mean the execute bit is also set and uppercase means it is not. The
            // letters must be replaced because fromString accepts only r, w, x and -.
            prava = prava.replaceAll("[ST]", "-");
            prava = prava.replaceAll("[st]", "x");
        }
        int vysl = posixToIntMode(PosixFilePermissions.fromString(prava));
        if(x>0){
            vysl=x+vysl;
        }
        return vysl;
    }

}
