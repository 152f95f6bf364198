/*
 * Part of the backend stand-in (see BackendServer): the data the areas share, in memory: the
 * accounts and their login tokens. Also reads the catalogue files seeded next to these classes.
 */
package eu.lanremex.stubs.backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** The date format of the app's dates and times. */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final List<User> users = new ArrayList<>();
    protected final Map<String, User> tokens = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();

    public User addUser(String login, String password, String accountType, String firstName, String lastName) {
        User user = new User(users.size() + 1, login, password, accountType, firstName, lastName);
        users.add(user);
        return user;
    }

    /**
     * @return a new token for the user
     */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    public User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * @return a new unpaid order of a guest of the gift shop (user id 0), without lines
     */
    public Order addGuestOrder() {
        Order order = new Order(orders.size() + 1, UUID.randomUUID().toString().replace("-", ""), 0, null);
        orders.add(order);
        return order;
    }

    public Order order(String id) {
        return orders.stream().filter(o -> String.valueOf(o.id).equals(id)).findFirst().orElse(null);
    }

    public User byLogin(String login) {
        return users.stream().filter(u -> u.login.equals(login)).findFirst().orElse(null);
    }

    public User byEmail(String email) {
        return users.stream().filter(u -> email != null && email.equalsIgnoreCase(u.details.get("email")))
                .findFirst().orElse(null);
    }

    /**
     * @param animalId the animal the order is for, or null
     */
    public Order addOrder(User user, Long animalId) {
        Order order = new Order(orders.size() + 1, UUID.randomUUID().toString().replace("-", ""), user.id, animalId);
        orders.add(order);
        return order;
    }

    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /**
     * @return the tab-separated lines of a seed file beside these classes, without the # comments
     */
    public static List<String[]> seed(String file) {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Store.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
            reader.lines().filter(line -> !line.isBlank() && !line.startsWith("#"))
                    .forEach(line -> lines.add(line.split("\t")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lines;
    }
}
