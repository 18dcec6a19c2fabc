package da;

public interface c0_2 {
    n9.g_2 g();
}
