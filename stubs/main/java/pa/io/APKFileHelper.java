// Stand-in for the native engine's package file helper, which the activity preloads by name.
package pa.io;

public class APKFileHelper
{
}
