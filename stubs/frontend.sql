-- Stand-in for the store's frontend server: the catalog objects that plain PostgreSQL lacks and
-- that FrontendClient reads from a frontend of meta version 0. stubs/frontend.sh loads it.
CREATE SCHEMA hologres;
GRANT USAGE ON SCHEMA hologres TO PUBLIC;

-- Table-group properties, seeded with one default table group.
CREATE TABLE hologres.holo_table_group_properties_v1 (
    tablegroup_name text NOT NULL,
    property_key text NOT NULL,
    property_value text NOT NULL
);
INSERT INTO hologres.holo_table_group_properties_v1 VALUES
    ('default_tg', 'is_default_tg', 'true'),
    ('default_tg', 'shard_count', '3');

-- Table properties: each table's id, and the default table group, which every table is in.
CREATE VIEW hologres.holo_table_properties AS
SELECT n.nspname AS table_namespace, c.relname AS table_name, p.property_key, p.property_value
FROM pg_catalog.pg_class c
JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace
CROSS JOIN LATERAL (VALUES
    ('table_id', c.oid::text),
    ('table_group', (SELECT tablegroup_name FROM hologres.holo_table_group_properties_v1
                     WHERE property_key = 'is_default_tg' AND property_value = 'true'))
) AS p (property_key, property_value)
WHERE c.relkind IN ('r', 'p');

-- The store master's address as the ACL check hands it out: host_port_n_n_n, and with RPC
-- version 2 a sixth field of '#'-separated pairs frontend-address#proxy-address.
CREATE TABLE hologres.store_master (
    master_url text NOT NULL,
    rpc_version int NOT NULL
);
INSERT INTO hologres.store_master VALUES ('127.0.0.1_65431_1_2_3', 1);
GRANT SELECT ON hologres.store_master TO PUBLIC;

-- The ACL check (table, permission): the connecting user's real privilege on the table, the
-- store master's address, and a new token on each call.
CREATE FUNCTION public.holo_acl_check(text, text)
RETURNS TABLE (check_passed boolean, master_url text, token text, rpc_version int)
LANGUAGE sql VOLATILE AS $$
    SELECT has_table_privilege($1, $2), m.master_url, gen_random_uuid()::text, m.rpc_version
    FROM hologres.store_master m
$$;
