package aa;

public interface f_2 {
}
