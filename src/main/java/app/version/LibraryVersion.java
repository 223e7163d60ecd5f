/*
 * An immutable value pairing a library name with a version string, with equality and hashing based
 * on both.
 */
package app.version;

public final class LibraryVersion extends AbstractLibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * Both arguments must be non-null; libraryName is checked first, so if both are null the
     * message names libraryName.
     */
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            }
            else {
                this.version = version;
            }
        }
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }

    /**
     * Equal when both name and version match; an object that is not an AbstractLibraryVersion is
     * never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        else {
            if (o instanceof AbstractLibraryVersion) {
                AbstractLibraryVersion other = (AbstractLibraryVersion) o;
                if (this.libraryName.equals(((LibraryVersion) other).libraryName) && this.version.equals(((LibraryVersion) other).version)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes both fields with the multiplier 1000003, so objects that equals treats as equal
        // get the same hash.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }
}
