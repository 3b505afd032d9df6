// Stand-in for QuickTime for Java (not served by any registry): the filter a controller passes its actions to.
// Returning false lets the controller carry out the action.
package quicktime.std.movies;

public class ActionFilter {
    public boolean execute(MovieController controller, int action) {
        return false;
    }

    public boolean execute(MovieController controller, int action, float value) {
        return false;
    }
}
